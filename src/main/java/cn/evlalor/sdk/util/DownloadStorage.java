/*
 * Persists download records and per-thread download offsets in one private SharedPreferences file.
 * Each app is stored as ApkInfo JSON under two keys: an 'apk.' entry for the active list and a
 * 'record.' entry that outlives removal from it. Thread offsets are stored per URL under
 * 'threads.'. The writing methods that touch records are synchronized on the class, so
 * read-modify-write updates do not interleave, and every write uses commit so it is on disk before
 * the call returns.
 */
package cn.evlalor.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.evlalor.sdk.model.ApkInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 下载记录与各下载线程的位置，保存在设备上。
 * "apk."开头的是下载列表，"record."开头的是下载过的记录（从列表移除后仍保留）
 */
public class DownloadStorage {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("evlalor_download", Context.MODE_PRIVATE);
	}

	private static ApkInfo read(Context context, String key) {
		String json = prefs(context).getString(key, null);
		try {
			// A missing key and a corrupt JSON value both yield null, so callers treat unreadable
			// entries as absent.
			return json == null ? null : ApkInfo.fromJson(new JSONObject(json));
		} catch (Exception e) {
			return null;
		}
	}

	public static synchronized void saveApkInfo(Context context, ApkInfo apk) {
		String json = apk.toJson().toString();
		// Both keys are written in one commit, so the list entry and the record always start out
		// identical.
		prefs(context).edit().putString("apk." + apk.getPackageName(), json)
				.putString("record." + apk.getPackageName(), json).commit();
	}

	public static ApkInfo findApkInfo(Context context, String packageName) {
		return read(context, "apk." + packageName);
	}

	public static ApkInfo findApkInfoInRecords(Context context, String packageName) {
		return read(context, "record." + packageName);
	}

	/** 下载列表中的应用，或下载过的记录 */
	public static ApkInfo getApkByPackage(Context context, String packageName) {
		ApkInfo apk = findApkInfo(context, packageName);
		// The active list wins. The record is the fallback for apps already removed from the list.
		return apk != null ? apk : findApkInfoInRecords(context, packageName);
	}

	/** 从下载列表移除，保留记录 */
	public static synchronized void removeApkInfo(Context context, String packageName) {
		prefs(context).edit().remove("apk." + packageName).commit();
	}

	/** 从下载列表和记录中删除 */
	public static synchronized void deleteApkInfo(Context context, String packageName) {
		prefs(context).edit().remove("apk." + packageName).remove("record." + packageName).commit();
	}

	/** 更新状态：下载列表和记录中都有的都更新 */
	public static synchronized void updateStatus(Context context, ApkInfo apk) {
		SharedPreferences.Editor editor = prefs(context).edit();
		// Only keys that already exist are rewritten, so a status update never recreates a list
		// entry for a removed app.
		for (String key : new String[] { "apk.", "record." }) {
			ApkInfo stored = read(context, key + apk.getPackageName());
			if (stored != null) {
				stored.setStatus(apk.getStatus());
				editor.putString(key + apk.getPackageName(), stored.toJson().toString());
			}
		}
		editor.commit();
	}

	/** 下载完成：记下完成的时间 */
	public static void updatePackage(Context context, String packageName) {
		// Stores a millisecond timestamp under 'finished.' plus the package name, which can be
		// read back through getLong.
		putLong(context, "finished." + packageName, System.currentTimeMillis());
	}

	/** 下载队列（下载中和暂停的），JSON数组 */
	public static String loadDownloadList(Context context) {
		return list(context, true);
	}

	/** 已下载的应用（已下载和已安装的），JSON数组 */
	public static String loadDownloadComponents(Context context) {
		return list(context, false);
	}

	private static String list(Context context, boolean downloading) {
		JSONArray array = new JSONArray();
		for (String key : prefs(context).getAll().keySet()) {
			if (!key.startsWith("apk."))
				continue;
			ApkInfo apk = read(context, key);
			// Only 'apk.' entries count. With downloading true, statuses -2 and -5 are kept. With
			// downloading false, every other status except -1 is kept, for example -3 and 0.
			if (apk != null && apk.isResumable() == downloading && apk.getStatus() != -1)
				array.put(apk.toJson());
		}
		return array.toString();
	}

	public static void saveThreadPositions(Context context, String url, Map<Integer, Integer> positions) {
		JSONObject o = new JSONObject();
		try {
			for (Map.Entry<Integer, Integer> e : positions.entrySet())
				o.put(String.valueOf(e.getKey()), e.getValue());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		// Keys are thread ids written as strings, so positions {1=300, 2=0} are stored as
		// {"1":300,"2":0}.
		prefs(context).edit().putString("threads." + url, o.toString()).commit();
	}

	public static Map<Integer, Integer> getThreadPositions(Context context, String url) {
		Map<Integer, Integer> positions = new HashMap<Integer, Integer>();
		try {
			// When nothing is saved, the default '{}' gives an empty map.
			JSONObject o = new JSONObject(prefs(context).getString("threads." + url, "{}"));
			for (java.util.Iterator<String> it = o.keys(); it.hasNext();) {
				String k = it.next();
				positions.put(Integer.valueOf(k), o.getInt(k));
			}
		} catch (Exception e) {
			// Any malformed entry discards all positions instead of returning a partial map.
			positions.clear();
		}
		return positions;
	}

	public static void deleteThreadPositions(Context context, String url) {
		prefs(context).edit().remove("threads." + url).commit();
	}

	public static long getLong(Context context, String name) {
		// Missing values read as 0.
		return prefs(context).getLong(name, 0);
	}

	public static void putLong(Context context, String name, long value) {
		prefs(context).edit().putLong(name, value).commit();
	}
}

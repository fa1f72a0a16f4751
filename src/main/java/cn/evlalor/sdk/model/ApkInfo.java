/*
 * Describes one app download and converts it to and from JSON, so DownloadStorage can keep it in
 * preferences. The status field decides which stored list the entry appears in.
 */
package cn.evlalor.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载的应用。状态：-2 下载中，-5 暂停，-3 已下载，0 已安装，-1 已删除
 */
public class ApkInfo {
	/**
	 * Downloading and paused are the only two states that isResumable accepts. DownloadStorage
	 * lists exactly these as the download queue.
	 */
	public static final int STATUS_DOWNLOADING = -2;
	public static final int STATUS_PAUSED = -5;

	private String id;
	private String packageName;
	private String name;
	private String pic;
	private String filePath;
	private String desc;
	private String downloadPath;
	private String icon;
	private int status;
	private int progress;
	private String type;

	public ApkInfo(String id, String packageName, String name, String pic, String filePath, String desc,
			String downloadPath, String icon, int status, int progress, String type) {
		this.id = id;
		this.packageName = packageName;
		this.name = name;
		this.pic = pic;
		this.filePath = filePath;
		this.desc = desc;
		this.downloadPath = downloadPath;
		this.icon = icon;
		this.status = status;
		this.progress = progress;
		this.type = type;
	}

	public JSONObject toJson() {
		JSONObject o = new JSONObject();
		try {
			o.put("id", id).put("packageName", packageName).put("name", name).put("pic", pic)
					.put("filePath", filePath).put("desc", desc).put("downloadPath", downloadPath)
					.put("icon", icon).put("status", status).put("progress", progress).put("type", type);
		} catch (JSONException e) {
			// The keys are literals and the values are strings or ints, so a JSONException is not
			// expected here and is rethrown unchecked.
			throw new IllegalStateException(e);
		}
		return o;
	}

	public static ApkInfo fromJson(JSONObject o) {
		// The opt getters give defaults instead of failing, so a record without a status reads
		// back as 0.
		return new ApkInfo(o.optString("id"), o.optString("packageName"), o.optString("name"), o.optString("pic"),
				o.optString("filePath"), o.optString("desc"), o.optString("downloadPath"), o.optString("icon"),
				o.optInt("status"), o.optInt("progress"), o.optString("type"));
	}

	/** 下载中或暂停的下载可以继续 */
	public boolean isResumable() {
		return status == STATUS_DOWNLOADING || status == STATUS_PAUSED;
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getName() {
		return name;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getDownloadPath() {
		return downloadPath;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}
}

/*
 * Application subclass that serves as a process-wide singleton for settings, login state, local
 * caches and server data. Settings and login fields live in the 'config' SharedPreferences, and
 * serialized objects go to private files. Each data getter builds an API path. load serves that
 * path from the file cache or fetches it with ApiClient and re-caches it. parse then turns the
 * JSON into beans and wraps parse errors in AppException.
 */
package com.drabezo.www;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.webkit.CookieManager;

import com.drabezo.www.api.ApiClient;
import com.drabezo.www.bean.AskList;
import com.drabezo.www.bean.BaseInfoList;
import com.drabezo.www.bean.FilmAlbumList;
import com.drabezo.www.bean.SLabelList;
import com.drabezo.www.bean.User;
import com.drabezo.www.common.BitmapManager;
import com.drabezo.www.common.StringUtils;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 全局应用程序类：用于保存和调用全局应用配置及访问网络数据
 */
public class AppContext extends Application {

	private static final String CONFIG = "config";

	/** 是否已登录 */
	public static boolean isLogin = false;

	/**
	 * Set in onCreate; getInstance returns null until the application has been created.
	 */
	private static AppContext app;

	private boolean download = false;

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		// A stored uid above 0 means the user is logged in.
		isLogin = getLoginInfo().getUid() > 0;
	}

	public static AppContext getInstance() {
		return app;
	}

	/**
	 * 检测网络是否可用
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// A network that is still connecting also counts as available.
		return ni != null && ni.isConnectedOrConnecting();
	}

	private SharedPreferences config() {
		return getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
	}

	public String getProperty(String key) {
		return config().getString(key, null);
	}

	public void setProperty(String key, String value) {
		config().edit().putString(key, value).commit();
	}

	public void removeProperty(String... keys) {
		SharedPreferences.Editor editor = config().edit();
		for (String key : keys)
			editor.remove(key);
		editor.commit();
	}

	/**
	 * 保存登录信息
	 */
	public void saveLoginInfo(User user) {
		setProperty("user.uid", String.valueOf(user.getUid()));
		setProperty("user.nickname", user.getNickName());
		setProperty("user.identity", user.getIdentity());
		setProperty("user.face", user.getHeadPhotoURL());
	}

	/**
	 * 获取登录信息；未登录时返回uid为0的用户
	 */
	public User getLoginInfo() {
		User user = new User();
		// 0 is the fallback passed for the uid, and onCreate treats a uid of 0 as logged out.
		user.setUid(StringUtils.toInt(getProperty("user.uid"), 0));
		user.setNickName(getProperty("user.nickname"));
		user.setIdentity(getProperty("user.identity"));
		user.setHeadPhotoURL(getProperty("user.face"));
		// The collection IDs default to an empty string instead of null.
		user.setCollectionIDs(getProperty("collectionids") == null ? "" : getProperty("collectionids"));
		return user;
	}

	/**
	 * 清除登录信息及用户头像文件
	 */
	public void cleanLoginInfo() {
		// This also clears 'collectionids' and 'historyids', which saveLoginInfo does not write.
		removeProperty("user.uid", "user.nickname", "user.identity", "user.face", "collectionids", "historyids");
		deleteFile("username");
		deleteFile("password");
		// Removes the cached avatar under the package's download folder on external storage.
		new File(Environment.getExternalStorageDirectory(), getPackageName() + "/download/userIcon.jpg").delete();
		isLogin = false;
	}

	/**
	 * 清除cookie
	 */
	public void cleanCookie() {
		// Passing null means no completion callback is wanted.
		CookieManager.getInstance().removeAllCookies(null);
	}

	/**
	 * 清除app缓存：网页缓存与图片缓存
	 */
	public void clearAppCache() {
		deleteDatabase("webview.db");
		deleteDatabase("webviewCache.db");
		clearDir(getCacheDir());
		BitmapManager.clearCache();
		// Only image files in the private files directory are deleted; the extensionless 'cache_'
		// object files stay.
		for (String name : fileList())
			if (name.endsWith(".jpg") || name.endsWith(".png") || name.endsWith(".gif"))
				deleteFile(name);
	}

	private void clearDir(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			// Children are removed first because File.delete fails on a non-empty directory. The
			// starting directory itself is kept.
			if (f.isDirectory())
				clearDir(f);
			f.delete();
		}
	}

	public void setDownload(boolean download) {
		this.download = download;
	}

	/**
	 * 保存对象到本地文件
	 */
	public boolean saveObject(Serializable ser, String file) {
		try {
			// Writes into private app files. Any error is logged and reported as false.
			ObjectOutputStream oos = new ObjectOutputStream(openFileOutput(file, MODE_PRIVATE));
			oos.writeObject(ser);
			oos.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 读取本地对象，不存在时返回null
	 */
	public Serializable readObject(String file) {
		// A missing file returns null without logging. A file that cannot be read is logged and
		// also returns null.
		if (!getFileStreamPath(file).exists())
			return null;
		try {
			ObjectInputStream ois = new ObjectInputStream(openFileInput(file));
			Serializable ser = (Serializable) ois.readObject();
			ois.close();
			return ser;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 服务端接口地址 */
	public String getApiUrl(String path) {
		return getString(R.string.siteWeb) + "api/" + path;
	}

	/**
	 * 读取接口数据：刷新或无缓存时从网络获取并缓存，否则读取缓存
	 */
	private String load(String path, boolean isRefresh) throws AppException {
		// Every non-alphanumeric character becomes '_', so 'Qask?catalog=1' gives
		// 'cache_Qask_catalog_1'.
		String key = "cache_" + path.replaceAll("[^A-Za-z0-9]", "_");
		Serializable cached = readObject(key);
		// The cache is used when it exists and either no refresh is requested or there is no
		// network. Otherwise the server is asked, even when offline if there is no cache.
		if (cached != null && (!isRefresh || !isNetworkConnected()))
			return cached.toString();
		String json = ApiClient.executeHttpGet(getApiUrl(path));
		// The fresh response replaces the cache whether or not it parses later.
		saveObject(json, key);
		return json;
	}

	private interface Parser<T> {
		T parse(String json) throws Exception;
	}

	private <T> T parse(String path, boolean isRefresh, Parser<T> parser) throws AppException {
		String json = load(path, isRefresh);
		try {
			return parser.parse(json);
		} catch (Exception e) {
			// Any parser failure, including bad JSON, is rethrown through AppException.xml.
			throw AppException.xml(e);
		}
	}

	/**
	 * 文章列表：catalog为栏目(0为推荐)，sLabelID为标签
	 */
	public BaseInfoList getBaseInfoList(int catalog, int sLabelID, int pageIndex, boolean isRefresh)
			throws AppException {
		// Each combination of catalog, label and page gets its own cache entry.
		return parse("BaseInfo?catalog=" + catalog + "&label=" + sLabelID + "&page=" + pageIndex,
				isRefresh, BaseInfoList::parse);
	}

	public SLabelList getSLabelList(boolean isRefresh) throws AppException {
		return parse("SLabel", isRefresh, SLabelList::parse);
	}

	public FilmAlbumList getFilmAlbumList(int pageIndex, int pageSize, boolean isRefresh)
			throws AppException {
		return parse("FilmAlbum?page=" + pageIndex + "&size=" + pageSize, isRefresh,
				FilmAlbumList::parse);
	}

	public BaseInfoList getFilmAlbumBaseInfoList(int id, int pageIndex, boolean isRefresh)
			throws AppException {
		return parse("FilmAlbumInfo?id=" + id + "&page=" + pageIndex, isRefresh, BaseInfoList::parse);
	}

	/**
	 * 问答分组列表：每组为提问及其回复
	 */
	public AskList getQaskList(int catalog, int senderId, int pageIndex, boolean isRefresh)
			throws AppException {
		return parse("Qask?catalog=" + catalog + "&sender=" + senderId + "&page=" + pageIndex,
				isRefresh, AskList::parse);
	}

	/**
	 * 问答回复列表：catalog为栏目或提问的QASKID
	 */
	public AskList getQaskListSingle(int catalog, int senderId, int pageIndex, boolean isRefresh)
			throws AppException {
		return parse("QaskSingle?catalog=" + catalog + "&sender=" + senderId + "&page=" + pageIndex,
				isRefresh, AskList::parseSingleList);
	}

	/**
	 * 历史(type 4)或收藏(type 5)列表
	 */
	public BaseInfoList getHistoryCollectionList(int memberId, int type, int pageIndex,
			boolean isRefresh) throws AppException {
		return parse("HistoryCollection?member=" + memberId + "&type=" + type + "&page=" + pageIndex,
				isRefresh, BaseInfoList::parse);
	}

	/**
	 * 用户收藏的文章ID，如"[1,5]"
	 */
	public String getCollectionNumberList(int uid, boolean isRefresh) throws AppException {
		// Returned as raw JSON without parsing, but still cached like the other requests.
		return load("CollectionNumber?uid=" + uid, isRefresh);
	}
}

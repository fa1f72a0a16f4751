/*
 * Bridges a web page shown in a WebView to native app actions: pages call these methods from
 * JavaScript to open screens, check whether apps are installed, and start, pause, resume, cancel
 * or install APK downloads. Download state lives in DownloadStorage records keyed by package name,
 * and DownloadController runs the transfers, so each method first looks up or saves a record and
 * then drives the controller. checkApp is the only asynchronous method: it works on a TaskExecutor
 * thread and answers the page by loading a checkAppCallback script back on the WebView's thread.
 * Game options and the listener are per-instance state filled in by the page or by addListener.
 */
package cn.evlalor.sdk.jsapi;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.ClipboardManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.evlalor.sdk.AdBrowser;
import cn.evlalor.sdk.AdManager;
import cn.evlalor.sdk.GameCenter;
import cn.evlalor.sdk.model.ApkInfo;
import cn.evlalor.sdk.download.DownloadController;
import cn.evlalor.sdk.download.DownloadTask;
import cn.evlalor.sdk.listener.DownloadCallback;
import cn.evlalor.sdk.util.DownloadStats;
import cn.evlalor.sdk.util.DownloadStorage;
import cn.evlalor.sdk.util.TaskExecutor;
import cn.evlalor.sdk.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;

public class JsApi {
	
	/**
	 * Used for every system service, activity start and storage call, so it must stay valid while
	 * the page can still call in.
	 */
	private Context context;
	private WebView webView;
    /**
     * Collects game settings written by setGameScreenOrientation and setGameOption under runtime
     * key names.
     */
    private HashMap<String, Object> gameOptions;
    /**
     * Only one listener is held; a later addListener replaces it, and every use is null-checked so
     * nothing happens until one is set.
     */
    private DownloadCallback listener;

	public JsApi(Context context, WebView webView) {
		this.context = context;
		this.webView = webView;
		this.gameOptions = new HashMap<String, Object>();
	}
	
	@JavascriptInterface
	public void gameCenter() {
		context.startActivity(new Intent(context, GameCenter.class));
	}
	
	@JavascriptInterface
	public void openWin(String url, boolean isKeep) {
		Intent intent = new Intent(context, AdBrowser.class);
		if (!isKeep) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		}
		intent.putExtra("ENABLE_PULL_REFRESH", false);
		// The test looks for the scheme anywhere in the string, not only at the start; any url
		// without it is treated as a page name and put under the SDK's pages address, e.g.
		// "list.html" becomes that base plus "list.html". A null url is passed through as is.
		if (url != null && url.indexOf("http://") == -1 && url.indexOf("https://") == -1) {
			url = "http://www.adsdk.example/pages/" + url;
		}
		intent.putExtra("url", url);
		context.startActivity(intent);
	}
	
	/**
	 * 判断是否安装
	 */
	@JavascriptInterface
	public boolean isInstalled(String packageName) {
		// A missing package makes getPackageInfo throw, which is reported as false rather than
		// passed to the page.
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0) != null;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * 是否下载
	 */
	@JavascriptInterface
	public boolean isDownloadFinish(String packageName) {
		ApkInfo apk = DownloadStorage.findApkInfo(context, packageName);
		if (apk != null) {
			File file = new File(apk.getFilePath());
			// A download counts as finished only when the record has status -3 or 3 and the file
			// at its path still exists, so a finished record whose APK was deleted gives false.
			if ((apk.getStatus() == -3 || apk.getStatus() == 3) && file.exists()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 验证应用状态
	 */
	@JavascriptInterface
	public void checkApp(final String id, final String packageName, final int lastVersion) {
		// Runs off the calling thread and answers later through checkAppCallback(id, result), so
		// the page must match replies by id.
		TaskExecutor.getInstance().execute(new Runnable() {
			public void run() {
				// Stays -1 whenever a stored download is resumed, so -1 covers both a resumed
				// download and no known download.
				int result = -1;
				ApkInfo apk = null;
				try {
					// Installed path: for installed versionCode 5 and lastVersion 7 the app is
					// outdated, so a saved download is resumed or its status returned, and with no
					// record the result is 1; versionCode 7 or more gives 0.
					if (context.getPackageManager().getPackageInfo(packageName, 0).versionCode < lastVersion) {
						apk = DownloadStorage.findApkInfo(context, packageName);
						if (apk != null) {
							// A resumable record is restarted only when the controller has no live
							// task for the package, so a running download is never started twice.
							if (apk.isResumable() && DownloadController.getTask(packageName) == null) {
								DownloadController.resumeTask(context, apk);
							} else {
								result = apk.getStatus();
							}
						} else {
							result = 1;
						}
					} else {
						result = 0;
					}
				} catch (Exception e) {
					apk = DownloadStorage.findApkInfo(context, packageName);
					if (apk != null) {
						if (apk.isResumable() && DownloadController.getTask(packageName) == null) {
							DownloadController.resumeTask(context, apk);
						} else {
							result = apk.getStatus();
						}
					} else {
						// With no active record, the records list is checked; a record there with
						// status 0 or -1 is removed and reported as -1.
						apk = DownloadStorage.findApkInfoInRecords(context, packageName);
						if (apk != null) {
							result = apk.getStatus();
							if (result == 0 || result == -1) {
								DownloadStorage.removeApkInfo(context, packageName);
								result = -1;
							}
						} else {
							result = -1;
						}
					}
				}
				final String callback = "javascript:checkAppCallback('" + id + "', " + result + ");";
				// loadUrl must run on the WebView's own thread, so the script is posted rather
				// than loaded from the worker thread.
				webView.post(new Runnable() {
					public void run() {
						webView.loadUrl(callback);
					}
				});
			}
		});
	}
	
	/**
	 * 是否今日首次进入
	 */
	@JavascriptInterface
	public boolean isFirstVisit() {
		String name = "VISIT_TIME";
		
		Calendar calLast = Calendar.getInstance();
		calLast.setTimeInMillis(DownloadStorage.getLong(context, name));
		
		long now = System.currentTimeMillis();
		Calendar calNow = Calendar.getInstance();
		calNow.setTimeInMillis(now);
		
		// The current time is saved before comparing, so a second call on the same calendar day
		// returns false.
		DownloadStorage.putLong(context, name, now);
		
		// Compares calendar year, month and day in the device's default time zone, not a 24-hour
		// gap: 23:59 and 00:01 next day count as different days.
		return calLast.get(Calendar.YEAR) != calNow.get(Calendar.YEAR) ||
		           calLast.get(Calendar.MONTH) != calNow.get(Calendar.MONTH) ||
		           calLast.get(Calendar.DAY_OF_MONTH) != calNow.get(Calendar.DAY_OF_MONTH);
		
	}
	
	/**
	 * 启动应用
	 */
	@JavascriptInterface
	public void openApp(String packageName) {
		try {
			// A package with no launch intent or an unknown one makes startActivity fail, and the
			// failure is dropped silently.
			context.startActivity(context.getPackageManager().getLaunchIntentForPackage(packageName));
		} catch (Exception e) {
		}
	}
	
	/**
	 * 安装应用
	 */
	@JavascriptInterface
	public void installApp(String id, String packageName) {
		ApkInfo apk = DownloadStorage.findApkInfo(context, packageName);
		if (apk == null) {
			// Falls back to the records list so an APK whose active entry is gone can still be
			// installed.
			apk = DownloadStorage.findApkInfoInRecords(context, packageName);
		}
		if (apk == null) {
			return;
		}
		File file = new File(apk.getFilePath());
		if (!file.exists()) {
			// A record whose file has vanished is restarted through reDownload instead of opening
			// the installer.
			reDownload(apk);
		} else {
			DownloadStats.report(context, apk.getType(), apk.getId(), 4);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Opens the system package installer on the APK file through an ACTION_VIEW intent
			// with the APK MIME type.
			intent.setDataAndType(Uri.fromFile(new File(apk.getFilePath())), "application/vnd.android.package-archive");
			context.startActivity(intent);
		}
	}
	
	/**
	 * 删除应用
	 */
	@JavascriptInterface
	public void unInstallApp(String id, String packageName) {
		ApkInfo apk = DownloadStorage.findApkInfoInRecords(context, packageName);
		try {
			// Installed apps get the system uninstall screen; for an app that is not installed,
			// getPackageInfo throws and a remove broadcast for the package is sent instead, which
			// AdManager's receiver handles for download entries.
			if (context.getPackageManager().getPackageInfo(packageName, 0) != null) {
				Intent it = new Intent();
				it.setAction(Intent.ACTION_DELETE);
				it.setData(Uri.parse("package:" + packageName));
				context.startActivity(it);
			}
		} catch (Exception e) {
			Intent it = new Intent();
			it.setAction(AdManager.ACTION_EVLALOR_DOWNLOAD_REMOVE);
			it.setData(Uri.parse("package:" + packageName));
			context.sendBroadcast(it);
		}
	}

	/**
	 * 下载应用
	 */
	@JavascriptInterface
	public boolean download(String id, String name, String desc, String pic, String packageName, String url, String icon, String type) {
		boolean result = true;
		try {
			ApkInfo apk = DownloadStorage.findApkInfo(context, packageName);
			// A resumable record is left alone and false is returned; a non-resumable one is
			// reused and restarted, and a missing one is created.
			if (apk == null || !apk.isResumable()) {
				File dir = Environment.getExternalStoragePublicDirectory(AdManager.DOWNLOAD_FOLDER);
				String sdcardDownloadPath = dir.getPath() + File.separator + pic;
				// The path built from pic is resolved canonically, so a name like "../x.apk"
				// landing outside the download folder is rejected; the exception is caught below
				// and gives false with the failure toast.
				if (!isInsideDir(dir, sdcardDownloadPath)) {
					throw new IllegalArgumentException("Invalid download file name: " + pic);
				}
				if (apk == null) {
					apk = new ApkInfo(id, packageName, name, pic, sdcardDownloadPath, desc, url, icon, ApkInfo.STATUS_DOWNLOADING, 0, type);
					// Clears any stale stored entry for the package before saving the new record,
					// so the store keeps one entry per package.
					DownloadStorage.removeApkInfo(context, packageName);
					DownloadStorage.saveApkInfo(context, apk);
				}
				// The listener and stats are told before the task starts, so a failure in
				// startTask still leaves them reported.
				if (listener != null) listener.onDownloadStart();
				DownloadStats.report(context, type, id, 2);
				DownloadController.startTask(context, apk);
				ToastUtil.showToast(context, "开始下载应用《" + name + "》");
			} else {
				result = false;
			}
		} catch (Exception e) {
			result = false;
			ToastUtil.showToast(context, "下载失败，请稍候再试！");
		}
		return result;
	}
	
	/**
	 * 重新下载应用
	 */
	@JavascriptInterface
	public boolean reDownload(ApkInfo apk) {
		boolean result = true;
		try {
			if (apk != null && !apk.isResumable()) {
				apk.setStatus(ApkInfo.STATUS_DOWNLOADING);
				DownloadStorage.saveApkInfo(context, apk);
				DownloadController.startTask(context, apk);
				ToastUtil.showToast(context, "《" + apk.getName() + "》不存在，重新下载！");
			} else {
				result = false;
			}
		} catch (Exception e) {
			result = false;
			ToastUtil.showToast(context, "下载失败，请稍候再试！");
		}
		return result;
	}
	
	/**
	 * 暂停下载应用
	 */
	@JavascriptInterface
	public boolean pauseDownload(String id, String packageName) {
		boolean result = true;
		try {
			ApkInfo apk = DownloadStorage.findApkInfo(context, packageName);
			// A missing record makes apk null and the first call throws, which is caught and
			// returned as false.
			apk.setStatus(ApkInfo.STATUS_PAUSED);
			DownloadStorage.saveApkInfo(context, apk);
			DownloadController.pauseTask(apk);
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Removes the download notification whose id is the app id with notification id 0.
			nm.cancel(apk.getId(), 0);
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 继续下载应用
	 */
	@JavascriptInterface
	public boolean continueDownload(String id, String packageName) {
		boolean result = true;
		try {
			ApkInfo apk = DownloadStorage.findApkInfo(context, packageName);
			// The status is saved as downloading before the controller resumes, so a reload of the
			// list shows it as active.
			apk.setStatus(ApkInfo.STATUS_DOWNLOADING);
			DownloadStorage.saveApkInfo(context, apk);
			DownloadController.resumeTask(context, apk);
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 取消下载应用
	 */
	@JavascriptInterface
	public boolean cancelDownload(String id, String packageName) {
		boolean result = true;
		try {
			ApkInfo apk = DownloadStorage.findApkInfo(context, packageName);
			// The stored record is deleted before the task is cancelled, and the record object
			// read first is still used to cancel and clear the notification.
			DownloadStorage.deleteApkInfo(context, packageName);
			DownloadController.cancelTask(apk);
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(apk.getId(), 0);
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取下载队列
	 */
	@JavascriptInterface
	public String initDownloadManager() {
		return DownloadStorage.loadDownloadList(context);
	}
	
	/**
	 * 获取下载应用列表
	 */
	@JavascriptInterface
	public String initDownloadCompManager() {
		return DownloadStorage.loadDownloadComponents(context);
	}

	/**
	 * 获取IMEI
	 */
	@JavascriptInterface
	public String getIMEI() {
		return DownloadTask.getDeviceId(context);
	}
	
	/**
	 * 获取AgentId
	 */
	@JavascriptInterface
	public String getAgentId() {
		return AdManager.AGENT_ID;
	}
	
	@JavascriptInterface
	public String sign(String fvalue, String ftype, int fchildType) {
		String imei = DownloadTask.getDeviceId(context);
		// Signs the three values together with the device id, so the signature is tied to this
		// device.
		return DownloadStats.signParams(fvalue, ftype, fchildType, imei);
	}
	
	/**
	 * 打开WIFI设置
	 */
	@JavascriptInterface
	public void openWirelessSetting() {
		context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}
	
	/**
	 * 刷新
	 */
	@JavascriptInterface
	public void refresh() {
		if (listener != null) listener.onRefresh();
	}
	
	/**
	 * 复制文字
	 */
	@SuppressLint("NewApi")
	@JavascriptInterface
	public void copyText(String text) {
		// Up to Honeycomb only the older text clipboard API exists; later versions set a
		// plain-text ClipData with no label.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(text);
		} else {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText(null, text);
			clipboard.setPrimaryClip(clip);
		}
	}
	
	/**
	 * 设置游戏方向
	 */
	@JavascriptInterface
	public void setGameScreenOrientation(String orientation) {
		gameOptions.put("egret.runtime.orientation", orientation);
	}

    /**
     * 网络状态
     */
    @JavascriptInterface
    public int getNetStatus() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
            // Returns the ConnectivityManager network type constant of the active network, or -1
            // when there is none or it is unavailable.
            return mNetworkInfo.getType();
        }
        return -1;
    }
	
	@JavascriptInterface
	public void setGameOption(String key, String value) {
		// Short keys are mapped to runtime keys; "gameUrl" is stored both as the loader url and
		// the update url, and any other key is stored unchanged.
		if (key.equals("gameId")) {
			key = "egret.runtime.gameId";
		} else if (key.equals("gameUrl")) {
			key = "egret.runtime.loaderUrl";
			gameOptions.put("egret.runtime.updateUrl", value);
		}
		gameOptions.put(key, value);
	}
	
	public void addListener(DownloadCallback listener) {
		this.listener = listener;
	}

	/**
	 * Resolves both paths canonically so ".." parts and links are removed before comparing.
	 */
	private static boolean isInsideDir(File dir, String path) throws IOException {
		String base = dir.getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		// A separator is appended to the base so a sibling folder such as "Downloads2" is not
		// taken as inside "Downloads".
		return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}

	@JavascriptInterface
	public void onScrollImgDown() {
		// Sets a process-wide static flag, so every JsApi instance and other SDK code share the
		// same value.
		AdManager.IS_SCROLL_IMG = true;
	}
	@JavascriptInterface
	public void onScrollImgUp() {
		AdManager.IS_SCROLL_IMG = false;
	}
	
}

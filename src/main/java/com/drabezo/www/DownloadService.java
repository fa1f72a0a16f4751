/*
 * Downloads the file at apkUrl on a background thread, broadcasting percent progress inside the
 * app, then hands the finished file to the system installer and stops itself. Progress goes out as
 * an int extra where 0 to 99 means in progress, 100 means done and -1 means failed. The AppContext
 * download flag is cleared once the attempt ends, whether it succeeded or not.
 */
package com.drabezo.www;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.content.FileProvider;

import com.drabezo.www.common.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载更新包：进度以广播发给更新页面，完成后交给系统安装
 */
public class DownloadService extends Service {

	public static final String ACTION_PROGRESS = "com.drabezo.www.DOWNLOAD_PROGRESS";
	/** 要下载的APK地址，由版本检测设置 */
	public static String apkUrl;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The URL is read once, before the thread starts, so a later change to apkUrl does not
		// affect a download already running.
		final String url = apkUrl;
		new Thread() {
			public void run() {
				File apk = download(url);
				((AppContext) getApplication()).setDownload(false);
				if (apk != null)
					install(apk);
				stopSelf();
			}
		}.start();
		// If the process is killed, the system does not restart the service to resume the
		// download.
		return START_NOT_STICKY;
	}

	private void progress(int percent) {
		// Limiting the broadcast to this package lets the receiver be registered as not exported.
		sendBroadcast(new Intent(ACTION_PROGRESS).setPackage(getPackageName()).putExtra("progress", percent));
	}

	/** 下载到应用文件目录，失败时报告-1并返回null */
	private File download(String url) {
		// Named after the last path segment of the URL, so a second download with the same name
		// overwrites the earlier file.
		File file = new File(getFilesDir(), FileUtils.getFileName(url));
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			int length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int count = 0, last = -1;
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
				count += n;
				// Computed in long to avoid int overflow; for example 500,000 of 2,000,000 bytes
				// gives 25. When the server sends no length (-1), the percent stays 0.
				int percent = length > 0 ? (int) (count * 100L / length) : 0;
				// 100 is held back until the streams are closed, so the listener never closes
				// early on a partly written file.
				if (percent != last && percent < 100)
					progress(last = percent);
			}
			out.close();
			in.close();
			progress(100);
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			// The partial file is removed, and -1 tells the listener the download failed.
			file.delete();
			progress(-1);
			return null;
		}
	}

	private void install(File apk) {
		// The authority has to match a FileProvider declared for this package, and the file has to
		// lie under a path that provider exposes.
		Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(intent);
	}
}

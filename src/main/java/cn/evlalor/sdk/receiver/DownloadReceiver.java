/*
 * Updates the stored ApkInfo, matched by package name, when a package is installed, replaced or
 * removed, or when the SDK's remove action arrives. An install moves a finished download to status
 * 0, reports stats code 5 and clears its notification; a removal deletes the downloaded file and
 * sets status -1. A static lock serializes handling across receiver instances, and the optional
 * handler is sent message 2 or 5 with the apk id.
 */
package cn.evlalor.sdk.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.evlalor.sdk.AdManager;
import cn.evlalor.sdk.model.ApkInfo;
import cn.evlalor.sdk.handler.DownloadHandler;
import cn.evlalor.sdk.util.DownloadStats;
import cn.evlalor.sdk.util.DownloadStorage;

import java.io.File;

public final class DownloadReceiver extends BroadcastReceiver {
	private static final Object LOCK = new Object();
	private DownloadHandler handler;

	public DownloadReceiver(DownloadHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		synchronized (LOCK) {
			// Package broadcasts carry a data string of the form package:name, so the text after
			// the first colon is the package name.
			String packageName = intent.getDataString();
			if (packageName != null) {
				packageName = packageName
						.substring(packageName.indexOf(":") + 1);
			}

			ApkInfo apk = DownloadStorage.getApkByPackage(context, packageName);
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)
					|| intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)){
				
				if (apk != null) {
					if (handler != null)
						handler.sendMessage(handler.obtainMessage(2, apk.getId()));
					// 下载完成的应用安装后标记为已安装
					if (apk.getStatus() == -3
							|| apk.getStatus() == 3) {
						apk.setStatus(0);
						DownloadStorage.updateStatus(context, apk);
						DownloadStats.report(context, apk.getType(),
								apk.getId(), 5);
						NotificationManager nMgr = (NotificationManager) context
								.getSystemService(Context.NOTIFICATION_SERVICE);
						// Cancels the notification DownloadTask posted under the same tag and id
						// 0.
						nMgr.cancel(apk.getId(), 0);
					}
				}
			}else if (intent.getAction().equals(
					Intent.ACTION_PACKAGE_REMOVED)
					&& !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)
					|| intent.getAction().equals(
							AdManager.ACTION_EVLALOR_DOWNLOAD_REMOVE)) {
				// 删除下载的文件并重置状态
				if (apk != null) {
					if (handler != null)
						handler.sendMessage(handler.obtainMessage(5, apk.getId()));
					// Reached on a removal that is not part of a replace, or on the SDK remove
					// action; a replace is handled by the added/replaced branch instead.
					File file = new File(apk.getFilePath());
					if (file.exists())
						file.delete();
					apk.setStatus(-1);
					DownloadStorage.updateStatus(context, apk);
				}
			}
			
		}
	}
}

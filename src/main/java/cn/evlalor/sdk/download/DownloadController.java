/*
 * Starts, resumes, pauses and cancels app downloads keyed by package name, keeping the live
 * DownloadTask objects in DownloadRegistry. Start and resume run their work on the shared
 * TaskExecutor pool, so network work stays off the caller's thread. Pause and cancel act directly
 * on the registered task.
 */
package cn.evlalor.sdk.download;

import android.content.Context;

import cn.evlalor.sdk.AdManager;
import cn.evlalor.sdk.model.ApkInfo;
import cn.evlalor.sdk.util.TaskExecutor;

import java.io.File;

/**
 * 下载任务的开始、继续、暂停与取消；任务在后台线程中运行
 */
public class DownloadController {

	public static DownloadTask getTask(String packageName) {
		return DownloadRegistry.downloadTasks.get(packageName);
	}

	/**
	 * The task is created and registered inside the background job, so getTask may still return
	 * null just after this method returns.
	 */
	public static void startTask(final Context context, final ApkInfo apk) {
		TaskExecutor.getInstance().execute(new Runnable() {
			public void run() {
				try {
					DownloadTask task = new DownloadTask(context, apk, AdManager.DOWNLOAD_THREAD_SIZE);
					DownloadRegistry.downloadTasks.put(apk.getPackageName(), task);
					task.download();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static void resumeTask(Context context, final ApkInfo apk) {
		final DownloadTask task = getTask(apk.getPackageName());
		// Without a registered task, resuming is the same as a fresh start.
		if (task == null) {
			startTask(context, apk);
			return;
		}
		// The caller's status is copied onto the task's own ApkInfo before resuming, so the task
		// sees the new state.
		task.getApkInfo().setStatus(apk.getStatus());
		TaskExecutor.getInstance().execute(new Runnable() {
			public void run() {
				try {
					task.resume();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static void pauseTask(ApkInfo apk) {
		DownloadTask task = getTask(apk.getPackageName());
		if (task != null) {
			task.getApkInfo().setStatus(apk.getStatus());
			task.pause();
		}
	}

	/** 取消下载并删除已下载的部分 */
	public static void cancelTask(ApkInfo apk) {
		// Removing the task first means later getTask or resumeTask calls no longer find it. The
		// partial file is deleted even when no task was registered.
		DownloadTask task = DownloadRegistry.downloadTasks.remove(apk.getPackageName());
		if (task != null)
			task.cancel();
		if (apk.getFilePath() != null)
			new File(apk.getFilePath()).delete();
	}
}

/*
 * Shared concurrent map from package name to live DownloadTask, used by the controller and by pool
 * threads.
 */
package cn.evlalor.sdk.download;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 正在进行的下载任务，以包名为键
 */
public class DownloadRegistry {
	public static final Map<String, DownloadTask> downloadTasks = new ConcurrentHashMap<String, DownloadTask>();
}

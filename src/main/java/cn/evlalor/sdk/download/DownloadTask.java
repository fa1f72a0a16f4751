/*
 * Downloads one APK with several parallel DownloadThread workers, each fetching a fixed-size block
 * of the file, and reports progress through broadcasts and a notification. The constructor probes
 * the content length, picks the target file in the shared download folder and restores each
 * worker's saved offset from DownloadStorage, keyed by the URL. download() then starts the
 * unfinished workers, polls them once a second, restarts any that report -1, and after all finish
 * clears the saved offsets and opens the installer. Workers feed back through addProgress and
 * savePosition; pause and cancel only set flags that the polling loop reads.
 */
package cn.evlalor.sdk.download;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import cn.evlalor.sdk.AdBrowser;
import cn.evlalor.sdk.AdManager;
import cn.evlalor.sdk.model.ApkInfo;
import cn.evlalor.sdk.util.DownloadStats;
import cn.evlalor.sdk.util.SizeFormatter;
import cn.evlalor.sdk.util.DownloadStorage;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressLint("NewApi")
public class DownloadTask {
	private Context context;
	private ApkInfo apkInfo;

	private String url;
	private DownloadThread[] threads;
	private int blockSize;
	private int speed;
	private int downloaded;
	private int fileLength;
	/**
	 * Volatile because the polling loop in download() reads it while another thread calls pause()
	 * or resume().
	 */
	private volatile boolean pauseRequested = false;
	private volatile boolean cancelRequested = false;
	/**
	 * Maps a 1-based thread id to the bytes that worker has fetched within its own block; a
	 * concurrent map because every worker writes its own entry while download() reads them.
	 */
	private Map<Integer, Integer> threadPositions;
	private File file;

	public DownloadTask() {
	}

	public static String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * Opens a blocking HTTP connection, and any failure, including a malformed URL, is rethrown as
	 * a RuntimeException.
	 */
	public DownloadTask(Context context, final ApkInfo apk, int threadCount) {
		this.downloaded = 0;
		this.fileLength = 0;
		this.threadPositions = new ConcurrentHashMap<Integer, Integer>();
		try {
			this.apkInfo = apk;
			this.context = context;
			this.url = "http://cdn.sdk.example/apps/" + apk.getDownloadPath();
			URL urlObj = new URL(url);
			File dir = Environment.getExternalStoragePublicDirectory(AdManager.DOWNLOAD_FOLDER);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			this.threads = new DownloadThread[threadCount];
			HttpURLConnection conn = (HttpURLConnection) urlObj
					.openConnection();
			
			// Only the length is needed, so the connection is closed right away; getContentLength
			// gives -1 when the server sends no length.
			this.fileLength = conn.getContentLength();
			conn.disconnect();
			// The file name is the last URL path segment, e.g. a/b/game.apk gives game.apk.
			String filename = url.substring(url.lastIndexOf('/') + 1);

			this.file = new File(dir, filename);
			apk.setFilePath(this.file.getPath());
			
			DownloadStorage.saveApkInfo(context, apk);
			
			if (!this.file.exists()){
				//没有下载文件
				//删除threadid => pos的映射表
				DownloadStorage.deleteThreadPositions(context, this.url);
			}
			Map<Integer, Integer> logdata = DownloadStorage
					.getThreadPositions(context, this.url);
			// With no saved offsets every worker starts at 0; otherwise the stored map is copied
			// as is, even if its size differs from threadCount, and download() resets it in that
			// case.
			if (logdata == null || logdata.size() == 0) {
				for (int i = 0; i < threadCount; i++) {
					this.threadPositions.put(i + 1, 0);
				}
			} else {
				// 初始化threadPositions

				for (Map.Entry<Integer, Integer> entry : logdata.entrySet()) {
					threadPositions.put(entry.getKey(), entry.getValue());
				}
			}

			// 获得每个线程需要下载的文件块的大小
			this.blockSize = (this.fileLength % this.threads.length == 0) ? this.fileLength
					/ this.threads.length : this.fileLength
					/ this.threads.length + 1;
			// 累计已下载的长度
			if (this.threadPositions.size() == this.threads.length) {
				// Blocks are the file length divided by the thread count, rounded up, so 10 bytes
				// over 3 threads gives blocks of 4. The resumed total is summed from saved offsets
				// only when there is one entry per thread.
				for (int i = 0; i < this.threads.length; i++) {
					this.downloaded += this.threadPositions.get(i + 1);

				}
			}
		
		} catch (Exception e) {
			// The cause is dropped; callers see only this message.
			throw new RuntimeException("don't connection this url");
		}
	}
	
	private int threadCount() {
		return threads.length;
	}

	private int getFileLength() {
		return fileLength;
	}

	/**
	 * Called by workers for each chunk. speed counts bytes since the polling loop last zeroed it
	 * about a second ago, so it reads as bytes per second.
	 */
	protected synchronized final void addProgress(int count) {
		this.speed += count;
		this.downloaded += count;

	}

	/**
	 * Updates only the in-memory map; savePositions writes it to storage.
	 */
	protected final void savePosition(int threadId, int pos) {
		threadPositions.put(threadId, pos);

	}

	/**
	 * Persists the whole offset map under the URL, which is what lets a later task for the same
	 * URL resume.
	 */
	protected synchronized final void savePositions() {
		DownloadStorage.saveThreadPositions(context, this.url,
				this.threadPositions);
		
	}

	public final int download() throws Exception {
		try {
			URL urlObj = new URL(url);

			// Offsets saved for a different thread count cannot be mapped onto the new blocks, so
			// all of them restart at zero.
			if (this.threadPositions.size() != this.threads.length) {

				this.threadPositions.clear();
				for (int i = 0; i < this.threads.length; i++) {
					this.threadPositions.put(i + 1, 0); // 初始化每条线程已经下载的数据长度
				}
			}
			
			

			for (int i = 0; i < this.threads.length; i++) {
				int downLength = this.threadPositions.get(i + 1);

				// A slot is left null when its block is already full or the whole file is done,
				// and the polling loop skips null slots.
				if (downLength < this.blockSize && this.downloaded < this.fileLength) { // 该线程未完成下载时
					this.threads[i] = new DownloadThread(this, urlObj,
							this.file, this.blockSize,
							this.threadPositions.get(i + 1), i + 1);
					this.threads[i].setPriority(7);
					this.threads[i].start();
				} else {
					this.threads[i] = null;
				}
			}

			// Persisted before polling starts, so the record exists even if the loop is
			// interrupted early.
			DownloadStorage.saveThreadPositions(context, this.url,
					this.threadPositions);
			boolean isFinished = false;
			while (!isFinished) {// 循环判断所有线程是否完成下载
				// Zeroed under the same lock as addProgress so an increment is not lost between
				// the reset and a worker's update.
				synchronized (this) {
					this.speed = 0;
				}
				Thread.sleep(1000);
				isFinished = true;
				for (int i = 0; i < this.threads.length; i++) {
					if (this.threads[i] != null && !this.threads[i].isFinished()) {
						isFinished = false;
						// 线程出错时重新启动
						if (this.threads[i].getDownloadedLength() == -1) {
							// The replacement resumes from the last offset the failed worker
							// saved.
							this.threads[i] = new DownloadThread(this, urlObj,
									this.file, this.blockSize,
									this.threadPositions.get(i + 1), i + 1);
							this.threads[i].setPriority(7);
							this.threads[i].start();
						}
					}
				}
				
				// Pause and cancel both stop the workers and return the byte count so far; saved
				// offsets are kept, so resume() continues from them.
				if (this.pauseRequested || this.cancelRequested) {
					for (int i = 0; i < this.threads.length; i++) {
						if (this.threads[i] != null) {
							this.threads[i].stopDownload();
						}
					}
					
					if(this.cancelRequested){
						Intent in = new Intent();
						in.setAction(AdManager.ACTION_EVLALOR_DWONLOAD_CANCEL);
						in.putExtra("apkId", apkInfo.getId());
						context.sendBroadcast(in);
					}else{
						Intent in = new Intent();
						in.setAction(AdManager.ACTION_EVLALOR_DWONLOAD_PAUSE);
						in.putExtra("apkId", apkInfo.getId());
						context.sendBroadcast(in);
					}
					return downloaded;
				}
				
				
				Intent in = new Intent();
				in.setAction(AdManager.ACTION_EVLALOR_DOWNLOADING);
				
				//提取下载状态信息
				
				int progress = 0;
				String fileSize = "0MB";
				String downloadSize = "0MB";
				String downloadSpeed = "0MB/S";
				// With a zero or unknown length the placeholder strings are sent as they are and
				// progress stays 0.
				if (this.fileLength > 0) {
					progress = SizeFormatter.percent(this.downloaded, this.fileLength);
					fileSize = SizeFormatter.format(this.fileLength);
					downloadSize = SizeFormatter.format(this.downloaded);
					downloadSpeed = SizeFormatter.format(this.speed) + "/S";
				}

				apkInfo.setProgress(progress);
					DownloadStorage.saveApkInfo(context,apkInfo);
					in.putExtra("apkId", apkInfo.getId());
					in.putExtra("progress", progress);
					in.putExtra("fileSize", fileSize);
					in.putExtra("downloadSize", downloadSize);
					in.putExtra("downloadSpeed", downloadSpeed);
					
					context.sendBroadcast(in);

				// isFinished is already true on the last pass, so the final notification uses the
				// finished layout.
				showNotification(context, apkInfo, !isFinished);
			
			}// while (!isFinished)

			// Offsets are dropped once the file is complete, so a new task for the same URL starts
			// from zero.
			DownloadStorage.deleteThreadPositions(context, this.url);
			// Completion work runs only when the stored status is STATUS_DOWNLOADING or 2; the
			// status becomes -3, and stats codes 3 and 4 are reported around the finish broadcast.
			if(apkInfo.getStatus()==ApkInfo.STATUS_DOWNLOADING||apkInfo.getStatus()==2){
				apkInfo.setStatus(-3);
				DownloadStorage.updatePackage(context,
						apkInfo.getPackageName());
				DownloadStorage.updateStatus(context, apkInfo);
				DownloadStats.report(context, apkInfo.getType(),
						apkInfo.getId(),
						3);
						
						
				//发送下载完成广播
				Intent intent = new Intent();
				intent.setAction(AdManager.ACTION_EVLALOR_DOWNLOAD_FINISH);
				intent.putExtra("apkId", apkInfo.getId());
				intent.putExtra("packageName", apkInfo.getPackageName());
				context.sendBroadcast(intent);
				DownloadStats.report(context, apkInfo.getType(), apkInfo.getId(), 4);
				
				//调用安装程序
				Intent i = new Intent(Intent.ACTION_VIEW);
				// Hands the downloaded file to the system package installer.
				i.setDataAndType(Uri.fromFile(new File(apkInfo.getFilePath())), "application/vnd.android.package-archive");
				context.startActivity(i);
				
				// Removes this task from the registry, which is keyed by package name.
				DownloadRegistry.downloadTasks.remove(apkInfo.getPackageName());
	            
			}
		} catch (Exception e) {
			// Any failure, including an interrupt during the sleep, becomes this generic
			// exception.
			throw new Exception("file download fail");
		}
		return downloaded;
	}

	private void showNotification(Context context,ApkInfo apkInfo,boolean isDownloading){
       // Notifications are shown only above API 10, where Notification.Builder is available.
       if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
	      NotificationManager  notifyManager ;
	      Notification notification = null;
	       notifyManager =
	        (NotificationManager) context
	         .getSystemService(Context.NOTIFICATION_SERVICE);

	       // Looks up the host app's ic_launcher drawable by name; getIdentifier returns 0 if
	       // there is none.
	       int customId = context.getResources().getIdentifier(
	    		   "ic_launcher",
	         "drawable", context.getPackageName());
	       Intent intent =
	         new Intent(context, AdBrowser.class);
	       intent.putExtra("IS_GIFT_BTN_SHOW", false);
	       intent.putExtra("IS_SEARCH_BTN_SHOW", false);
	       intent.putExtra("IS_DOWNLOADLIST_BTN_SHOW", false);
	       intent.putExtra("ENABLE_PULL_REFRESH", false);
	      

	        Notification.Builder builder =
	          new Notification.Builder(context);
	        // While downloading, the notification is ongoing and cannot be swiped away; once
	        // finished it is removed when tapped.
	        if (isDownloading) {
	          intent.putExtra("url", "http://www.sdk.example/apps/DownLoad/loading");
	         builder.setContentTitle("正在下载《" + apkInfo.getName() + "》").setContentText("已下载 :"+ SizeFormatter.percent(downloaded, fileLength)+ "%，下载速度:"+ SizeFormatter.format(speed) + "/S")
	           .setSmallIcon(customId)
	           .setContentIntent(
	             PendingIntent.getActivity(
	               context, 0, intent,
	               PendingIntent.FLAG_ONE_SHOT));
	          
	          	builder.setWhen(System.currentTimeMillis())
	          	.setOngoing(true);
	        } else {
	          intent.putExtra("url", "http://www.sdk.example/apps/DownLoad/loaded");
	         builder.setContentTitle("下载完成《" + apkInfo.getName() + "》").setContentText("点击安装")
	           .setSmallIcon(customId)
	           .setContentIntent(
	             PendingIntent.getActivity(
	               context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT));
	         
	         	builder.setWhen(System.currentTimeMillis());
	         	
	         	builder.setAutoCancel(true);//该通知被（点击后）移除
	          
	        }
	        notification = builder.build();
	       // Tagged with the apk id and id 0, so each download updates a single notification and
	       // DownloadReceiver can cancel it by the same pair.
	       notifyManager.notify(apkInfo.getId(), 0, notification);

       }
	}
	
	public final int getThreadCount() {
		return threads.length;
	}



	public final void pause() {
		this.pauseRequested = true;
	}

	/**
	 * If already paused, the download loop has returned and will not see the flag, so the cancel
	 * broadcast is sent here instead.
	 */
	public final void cancel() {
		this.cancelRequested = true;
		if(this.pauseRequested){
			Intent in = new Intent();
			in.setAction(AdManager.ACTION_EVLALOR_DWONLOAD_CANCEL);
			in.putExtra("apkId", apkInfo.getId());
			context.sendBroadcast(in);
		}
	}

	/**
	 * Clears both flags and reruns download() on the caller's thread, blocking until it finishes,
	 * pauses or is cancelled.
	 */
	public final void resume() throws Exception {
		this.pauseRequested = false;
		this.cancelRequested = false;
		download();
	}

	public final ApkInfo getApkInfo() {
		return this.apkInfo;
	}


}

/*
 * Shows download progress for the update: it registers a receiver for DownloadService progress
 * broadcasts and then starts the service. Each broadcast updates the bar and the label. The screen
 * closes on 100 and stays open with a failure message on a negative value.
 */
package com.drabezo.www;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 更新下载页面：启动下载服务并显示进度
 */
public class NotificationUpdateActivity extends Activity {

	private ProgressBar progressBar;
	private TextView progressText;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without the extra reads as 0.
			int progress = intent.getIntExtra("progress", 0);
			// DownloadService sends -1 on failure; the bar is left where it stopped.
			if (progress < 0) {
				progressText.setText("下载失败，请稍后再试");
				return;
			}
			progressBar.setProgress(progress);
			progressText.setText(progress == 100 ? "下载完成" : "已下载 " + progress + "%");
			// DownloadService sends 100 only after the file is fully written and closed.
			if (progress == 100)
				finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_progress);
		progressBar = (ProgressBar) findViewById(R.id.update_progress);
		progressText = (TextView) findViewById(R.id.update_progress_text);
		// Registered before the service starts, so early progress broadcasts are not missed; not
		// exported, so only this app's broadcasts arrive.
		registerReceiver(receiver, new IntentFilter(DownloadService.ACTION_PROGRESS), Context.RECEIVER_NOT_EXPORTED);
		startService(new Intent(this, DownloadService.class));
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}

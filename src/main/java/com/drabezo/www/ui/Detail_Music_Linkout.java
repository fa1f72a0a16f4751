/*
 * Displays the "link" intent extra in a WebView with JavaScript on and shows the "title" extra in
 * the top bar. A progress bar stays visible until the first page finishes loading, and then the
 * WebView is revealed. WebView timers and analytics page tracking follow the resume and pause
 * cycle, and onDestroy clears and destroys the WebView.
 */
package com.drabezo.www.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.drabezo.www.AppContext;
import com.drabezo.www.R;

public class Detail_Music_Linkout extends BaseActivity {

	private GestureDetector detector;
	private String link;
	private String title;
	private TextView topbarTextView;
	private WebView webview_lintout;
	private ProgressBar reflesh_progressBar;

	protected void onCreate(Bundle savedInstanceState) {

		this.setContentView(R.layout.detail_music_linkout);
		
		this.webview_lintout = (WebView) findViewById(R.id.webview_lintout);
		this.reflesh_progressBar = (ProgressBar)this.findViewById(R.id.reflesh_progressBar);
		// The progress bar stays visible until onPageFinished hides it.
		this.reflesh_progressBar.setVisibility(View.VISIBLE);
		super.setBackReturn();

		Intent intent = getIntent();
		
		// Both extras are read from the intent bundle with no fallback when they are absent.
		link = intent.getExtras().getString("link");
		title = intent.getExtras().getString("title");
		WebSettings settings = webview_lintout.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		topbarTextView = (TextView) this.findViewById(R.id.topbarTextView);
		topbarTextView.setText(title);
		webview_lintout.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				Detail_Music_Linkout.this.reflesh_progressBar.setVisibility(View.GONE);
				webview_lintout.setVisibility(View.VISIBLE);
				super.onPageFinished(view, url);
			}
		});

		webview_lintout.loadUrl(link);
		super.onCreate(savedInstanceState);

		super.initFooter(0);

	}

	@Override
	protected void onResume() {

		// WebView timers are process-wide, so this call resumes what onPause paused for every
		// WebView in the app.
		webview_lintout.resumeTimers();
	
		if (AppContext.isLogin)
			this.user = appContext.getLoginInfo();

		StatService.onPageStart(this, title);
		MobclickAgent.onPageStart(title);
		MobclickAgent.onResume(this);

		super.onResume();
	}

	protected void onPause() {

		webview_lintout.pauseTimers();

		StatService.onPageEnd(this, title);
		MobclickAgent.onPageEnd(title);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	protected void onDestroy() {
		super.onDestroy();

		// The true argument also clears the disk cache. The field is nulled once the WebView is
		// destroyed.
		webview_lintout.clearCache(true);
		webview_lintout.clearFormData();
		webview_lintout.destroy();
		webview_lintout = null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		try {
			detector.onTouchEvent(ev);
			webview_lintout.onTouchEvent(ev);
		} catch (Exception e) {
		}
		return super.dispatchTouchEvent(ev);
	}

}

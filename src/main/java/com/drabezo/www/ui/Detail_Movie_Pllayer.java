/*
 * Shows a web page, usually a video page, in a WebView, using the link and title passed in the
 * launching intent. The activity installs a chrome client and a view client on that WebView. The
 * chrome client swaps the page for a full-screen video container when the page asks for one. The
 * view client turns links with one special scheme into app launches or external views. The back
 * key and orientation changes both return through the same hide path, and xCustomView is the
 * shared state that says whether full-screen video is showing.
 */
package com.drabezo.www.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.drabezo.www.R;

/**
 * Page-playback screen; it needs the intent extras "link" and "title", and a missing extras bundle
 * fails in onCreate.
 */
public class Detail_Movie_Pllayer extends BaseActivity {

	private WebView webview_lintout;
	private ProgressBar reflesh_progressBar;
	private String link, title;
	private LinearLayout videoview;
	private RelativeLayout detial_filmreview_rl;
	private LinearLayout detial_filmview_fotter;
	private LinearLayout liner_web;
	private TextView topbarTextView;
	private Boolean islandport = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.detail_music_linkout);
		Intent intent = getIntent();
		// The link decides orientation and viewport handling in initwidget, so it must be read
		// before that call.
		this.link = intent.getExtras().getString("link");
		this.title = intent.getExtras().getString("title");
		webview_lintout = (WebView) findViewById(R.id.webview_lintout);
		detial_filmview_fotter = (LinearLayout) findViewById(R.id.detial_filmview_fotter);
		liner_web = (LinearLayout) findViewById(R.id.zhglliner);
		reflesh_progressBar = (ProgressBar) findViewById(R.id.reflesh_progressBar);
		reflesh_progressBar.setVisibility(View.VISIBLE);
		this.topbarTextView = (TextView) this.findViewById(R.id.topbarTextView);
		topbarTextView.setText(title);
		this.initwidget();
		// Loading starts only after the clients are installed, so the first page already reaches
		// onPageFinished and the URL routing.
		webview_lintout.loadUrl(link);
		super.onCreate(savedInstanceState);
		super.initFooter(0);
	}

	private void initwidget() {
		videoview = (LinearLayout) findViewById(R.id.video_view);
		detial_filmreview_rl = (RelativeLayout) findViewById(R.id.detial_filmreview_rl);
		WebSettings mWebSettings = webview_lintout.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setDomStorageEnabled(true);
		mWebSettings.setAppCacheEnabled(true);
		// The app cache lives in the app-private "cache" directory, with a limit of 1024*1024*10 =
		// 10,485,760 bytes.
		String appCaceDir = this.getApplicationContext()
				.getDir("cache", 0).getPath();
		mWebSettings.setAppCachePath(appCaceDir);
		mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebSettings.setAppCacheMaxSize(1024 * 1024 * 10);
		mWebSettings.setAllowFileAccess(true);
		// Links on either listed host are locked to portrait. All other links get a wide viewport
		// and overview mode, so desktop-width pages are zoomed out to fit the screen.
		if (this.link.contains("xiami.com")
				|| this.link.contains("ak.cc")) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			mWebSettings.setUseWideViewPort(true);
			mWebSettings.setLoadWithOverviewMode(true);
		}
		xwebchromeclient = new xWebChromeClient();
		webview_lintout.setWebChromeClient(xwebchromeclient);
		webview_lintout.setWebViewClient(new xWebViewClientent());
	}

	/**
	 * Non-null exactly while a full-screen video view is attached to videoview; inCustomView and
	 * both hide paths test it.
	 */
	private View xCustomView;
	/**
	 * Kept so onHideCustomView can tell the WebView the full-screen view has been closed.
	 */
	private WebChromeClient.CustomViewCallback xCustomViewCallback;
	private xWebChromeClient xwebchromeclient;

	public class xWebChromeClient extends WebChromeClient {
		private Bitmap xdefaltvideo;
		private View xprogressvideo;

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			Detail_Movie_Pllayer.this
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			webview_lintout.setVisibility(View.GONE);
			detial_filmreview_rl.setVisibility(View.GONE);
			detial_filmview_fotter.setVisibility(View.GONE);
			if (xCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}
			videoview.addView(view);
			xCustomView = view;
			xCustomViewCallback = callback;
			videoview.setVisibility(View.VISIBLE);
		}

		@Override
		public void onHideCustomView() {
			if (xCustomView == null)
				return;
			Detail_Movie_Pllayer.this
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			xCustomView.setVisibility(View.GONE);
			videoview.removeView(xCustomView);
			xCustomView = null;
			videoview.setVisibility(View.GONE);
			xCustomViewCallback.onCustomViewHidden();
			webview_lintout.setVisibility(View.VISIBLE);
			detial_filmreview_rl.setVisibility(View.VISIBLE);
			detial_filmview_fotter.setVisibility(View.VISIBLE);
		}

		@Override
		public Bitmap getDefaultVideoPoster() {
			// Decoded once on first request and reused for every later poster request.
			if (xdefaltvideo == null) {
				xdefaltvideo = BitmapFactory.decodeResource(getResources(),
						R.drawable.loading);
			}
			return xdefaltvideo;
		}

		@Override
		public View getVideoLoadingProgressView() {

			if (xprogressvideo == null) {
				LayoutInflater inflater = LayoutInflater
						.from(Detail_Movie_Pllayer.this);
				xprogressvideo = inflater.inflate(
						R.layout.video_loading_progress, null);
			}
			return xprogressvideo;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			Detail_Movie_Pllayer.this.setTitle(title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// WebView progress runs 0–100, while the window progress feature expects 0–10000, so
			// 50% becomes 5000.
			Detail_Movie_Pllayer.this.getWindow().setFeatureInt(
					Window.FEATURE_PROGRESS, newProgress * 100);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always counts as handled. It first leaves full-screen video, and only when no video
		// is showing does it blank the page and close the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 处理返回键
			if (inCustomView()) {
				hideCustomView();
			} else {
				// Replacing the page with a blank one before finishing stops any media the page is
				// still playing.
				webview_lintout.loadUrl("about:blank");
				this.finish();
			}
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	public boolean inCustomView() {
		return (xCustomView != null);
	}

	public void hideCustomView() {
		xwebchromeclient.onHideCustomView();
	}

	public class xWebViewClientent extends WebViewClient {
		// m://ak.com 形式的链接交给 chickTheEvent 处理，其余链接在当前 WebView 中打开
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Uri uri = Uri.parse(url);
			// For a URL with the special scheme and host, arg0 is the action, arg1 the fallback
			// URL and arg2 the package name.
			if (uri.getScheme().equals("m") && uri.getHost().equals("ak.com")) {
				String type = uri.getQueryParameter("arg0");
				String link = uri.getQueryParameter("arg1");
				String pkg = uri.getQueryParameter("arg2");
				chickTheEvent(type, link, pkg);
			} else {
				view.loadUrl(url);
			}
			return true;
		}

		// 页面加载完毕后隐藏 loading 控件并显示 WebView
		@Override
		public void onPageFinished(WebView view, String url) {
			// The spinner, shown in onCreate, is hidden after every finished page, not only the
			// first one.
			reflesh_progressBar.setVisibility(View.GONE);
			webview_lintout.setVisibility(View.VISIBLE);
			super.onPageFinished(view, url);
			Log.i("webview_lintout'H::::", webview_lintout.getHeight() + "");
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i("testwebview", "=====<<<  onConfigurationChanged  >>>=====");

		super.onConfigurationChanged(newConfig);
		// In landscape the header and footer are hidden, the web container padding is cleared, and
		// the window goes full screen.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			detial_filmreview_rl.setVisibility(View.GONE);
			detial_filmview_fotter.setVisibility(View.GONE);
			liner_web.setPadding(0, 0, 0, 0);
			int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
			Window window = getWindow();
			window.setFlags(flag, flag);
			islandport = false;
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			detial_filmreview_rl.setVisibility(View.VISIBLE);
			detial_filmview_fotter.setVisibility(View.VISIBLE);
			DisplayMetrics dm = getResources().getDisplayMetrics();
			// Converts 46 dp to pixels, rounded to nearest; at density 2.0 that is 46*2 + 0.5 =
			// 92.5, which truncates to 92.
			int padding = (int) (46 * dm.density + 0.5f);
			liner_web.setPadding(0, padding, 0, 0);
			// Returning to portrait also ends any full-screen video.
			xwebchromeclient.onHideCustomView();
			islandport = true;
		}

	}

	@Override
	protected void onDestroy() {
		// Cache and form data are cleared while the WebView is still alive, and destroy comes last
		// because the WebView cannot be used after it.
		webview_lintout.clearCache(true);
		webview_lintout.clearFormData();
		webview_lintout.removeAllViews();
		webview_lintout.destroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Page-timing analytics are started on resume and ended in onPause under the same title,
		// so each visible period is counted once.
		StatService.onPageStart(this, title);
		MobclickAgent.onPageStart(title);
		MobclickAgent.onResume(this); // 统计时长
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPageEnd(this, title);
		MobclickAgent.onPageEnd(title);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/**
	 * 根据链接参数中的 "arg0=run" 来实现App唤起
	 * 
	 * @param type
	 *            action type
	 * @param url
	 *            data url
	 * @param pkg
	 *            package name
	 */
	private void chickTheEvent(String type, String url, String pkg) {
		// Launches the installed app directly only when the action is "run" and the package has a
		// launch intent. In every other case it opens the fallback URL with ACTION_VIEW.
		Intent intent = getPackageManager().getLaunchIntentForPackage(pkg);
		// 当type="run"并且intent不等于null的时候，直接打开这个应用
		if (type.equals("run") && intent != null) {
			startActivity(intent);
		} else {
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		}

	}

	/**
	 * Converts a desktop video page link to its mobile page link
	 */
	private String changeLink(String link) {
		String[] links = link.split("/");
		String returnStr = link;
		if (link.contains("www.letv.com")) {
			returnStr = "http://m.letv.com/vplay_"
					+ links[links.length - 1];
		}
		if (link.contains("v.pps.tv")) {
			returnStr = "http://m.pps.tv/" + links[links.length - 1];
		}
		if (link.contains("www.hunantv.com")) {
			returnStr = "http://m.hunantv.com/#/play/"
					+ links[links.length - 1].replace(".html", "");
		}
		if (link.contains("www.iqiyi.com")) {
			returnStr = link.replace("www.iqiyi.com", "m.iqiyi.com");
		}
		if (link.contains("http://my.tv.sohu.com")) {
			returnStr = link.replace("http://my.tv.sohu.com",
					"m.tv.sohu.com");
		}
		if (link.contains("http://tv.sohu.com")) {
			returnStr = link.replace("http://tv.sohu.com",
					"m.tv.sohu.com");
		}
		return returnStr;
	}

}

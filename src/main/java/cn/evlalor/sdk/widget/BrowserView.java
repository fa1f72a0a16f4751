/*
 * WebView with JavaScript and DOM storage enabled that exposes a JsApi bridge to pages. It
 * forwards page titles to a BrowserListener and download starts to a DownloadListener. Every touch
 * position is recorded, so a download started from the page can report where the user tapped. The
 * page reloads when the user drags down far enough while it is scrolled to the top.
 */
package cn.evlalor.sdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.evlalor.sdk.AdManager;
import cn.evlalor.sdk.jsapi.JsApi;
import cn.evlalor.sdk.listener.BrowserListener;
import cn.evlalor.sdk.listener.DownloadCallback;
import cn.evlalor.sdk.listener.DownloadListener;

/**
 * 游戏中心的网页视图：页面通过JsApi（接口名AdManager.JS_INTERFACE）调用应用；
 * 在页面顶部下拉可刷新；标题和下载事件交给监听者
 */
@SuppressLint("SetJavaScriptEnabled")
public class BrowserView extends WebView {

	/**
	 * Minimum downward drag in pixels, measured from the down event to the up event.
	 */
	private static final int PULL_DISTANCE = 150;

	private BrowserListener browserListener;
	private DownloadListener downloadListener;
	private boolean pullRefreshEnabled = true;
	private int touchX, touchY, downY;

	public BrowserView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
		setWebViewClient(new WebViewClient());
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (browserListener != null)
					browserListener.onTitleChange(title);
			}
		});
		JsApi jsApi = new JsApi(context, this);
		jsApi.addListener(new DownloadCallback() {
			public void onDownloadStart() {
				if (downloadListener != null)
					downloadListener.onDownloadStart(touchX, touchY);
			}

			public void onRefresh() {
				// Bridge calls arrive on a non-UI thread, so the reload is posted to the view's
				// thread.
				post(new Runnable() {
					public void run() {
						reload();
					}
				});
			}
		});
		addJavascriptInterface(jsApi, AdManager.JS_INTERFACE);
	}

	public <T extends BrowserListener & DownloadListener> void setListener(T listener) {
		browserListener = listener;
		downloadListener = listener;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		pullRefreshEnabled = enabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Stored on every event, so onDownloadStart reports the most recent touch.
		touchX = (int) event.getX();
		touchY = (int) event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = touchY;
		} else if (event.getAction() == MotionEvent.ACTION_UP && pullRefreshEnabled && getScrollY() == 0
				&& touchY - downY > PULL_DISTANCE) {
			reload();
		}
		return super.onTouchEvent(event);
	}

	/** 回到前台 */
	public void start() {
		onResume();
	}

	/** 转入后台 */
	public void stop() {
		onPause();
	}
}

/*
 * Lets JsApi tell its BrowserView that a download started or that the page should reload.
 */
package cn.evlalor.sdk.listener;

/**
 * JsApi通知网页视图：开始下载、刷新页面
 */
public interface DownloadCallback {
	void onDownloadStart();

	void onRefresh();
}

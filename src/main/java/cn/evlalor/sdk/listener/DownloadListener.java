/*
 * Receives the last touch position in BrowserView when a page starts a download.
 */
package cn.evlalor.sdk.listener;

/**
 * 网页开始下载应用时的事件，带触摸点坐标（用于飞入下载按钮的动画）
 */
public interface DownloadListener {
	void onDownloadStart(int touchX, int touchY);
}

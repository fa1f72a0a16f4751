/*
 * Callbacks raised by ActionBar button clicks and BrowserView title changes.
 */
package cn.evlalor.sdk.listener;

/**
 * 动作栏与网页视图的事件：标题变化、返回、搜索、礼包、下载列表
 */
public interface BrowserListener {
	void onTitleChange(String title);

	void onBack();

	void onSearch();

	void onGift();

	void onDownloadList();
}

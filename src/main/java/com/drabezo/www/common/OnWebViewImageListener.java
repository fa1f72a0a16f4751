/*
 * Callback for when an image shown in a WebView is tapped.
 */
package com.drabezo.www.common;

/**
 * WebView加载图片点击浏览接口
 *
 */
public interface OnWebViewImageListener {
	void onImageClick(String bigImageUrl);
}

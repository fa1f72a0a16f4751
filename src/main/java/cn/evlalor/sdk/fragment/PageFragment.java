/*
 * Hosts a BrowserView for one navigation item and loads the item's URL at most once per view. A
 * load can be requested before the view exists. The request is remembered and carried out in
 * onCreateView.
 */
package cn.evlalor.sdk.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.evlalor.sdk.listener.BrowserListener;
import cn.evlalor.sdk.listener.DownloadListener;
import cn.evlalor.sdk.model.NavigationItem;
import cn.evlalor.sdk.widget.BrowserView;

/**
 * 一个导航项的页面：网页视图，第一次load()时加载导航项的地址
 */
@SuppressLint("ValidFragment")
public class PageFragment extends Fragment {

	private final NavigationItem item;
	/**
	 * Stored as Object because a field cannot carry the intersection type. The constructor's bound
	 * ensures it implements both listeners.
	 */
	private final Object listener;
	private BrowserView browserView;
	private boolean loadRequested;
	private boolean loaded;

	public <T extends BrowserListener & DownloadListener> PageFragment(NavigationItem item, T listener) {
		this.item = item;
		this.listener = listener;
		// Selected items request their load up front, so that page fills as soon as its view is
		// built.
		this.loadRequested = item.isSelected();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		browserView = new BrowserView(getActivity());
		browserView.setListener((BrowserListener & DownloadListener) listener);
		// A new view starts empty, so loaded is reset. A remembered request loads the URL again
		// after an earlier view was destroyed.
		loaded = false;
		if (loadRequested)
			load();
		return browserView;
	}

	/** 加载导航项的地址，只加载一次 */
	public void load() {
		loadRequested = true;
		if (browserView != null && !loaded) {
			loaded = true;
			browserView.loadUrl(item.getUrl());
		}
	}

	/** 在页面中执行脚本 */
	public void runScript(String script) {
		if (browserView != null)
			browserView.loadUrl(script);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (browserView != null)
			browserView.destroy();
		// Clearing the reference makes load and runScript do nothing until the view is recreated.
		browserView = null;
	}
}

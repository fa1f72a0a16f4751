/*
 * Immutable title and URL for one navigation tab. The selected flag makes PageFragment load that
 * page as soon as its view is created.
 */
package cn.evlalor.sdk.model;

/**
 * 导航项：标题与页面地址；selected的项在创建时就加载
 */
public class NavigationItem {
	private final String title;
	private final String url;
	private final boolean selected;

	public NavigationItem(String title, String url) {
		// Items are not selected unless stated.
		this(title, url, false);
	}

	public NavigationItem(String title, String url, boolean selected) {
		this.title = title;
		this.url = url;
		this.selected = selected;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public boolean isSelected() {
		return selected;
	}
}

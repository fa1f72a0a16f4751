/*
 * Receives the index and item of a tapped NavigationBar tab.
 */
package cn.evlalor.sdk.listener;

import cn.evlalor.sdk.model.NavigationItem;

/**
 * 导航栏选中某一项
 */
public interface ItemSelectListener {
	void onItemSelect(int currentItem, NavigationItem item);
}

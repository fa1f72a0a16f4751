/*
 * Callback through which a list adapter asks its screen to redraw the rows.
 */
package com.drabezo.www.ui;

/**
 * 我的收藏的删除项目处理接口
 */
public interface HomeCollectionItemDeleteInterface {
	public void updateAdapter();
}

package com.drabezo.www.ui;

/**
 * 翻页全局接口
 */
public interface PosterNextPageInterface {
	//读取上一页数据
	void loadPrePage();
	//读取下一页数据
	void loadNextPage();
}

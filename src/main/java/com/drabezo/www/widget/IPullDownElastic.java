package com.drabezo.www.widget;

import android.view.View;
import android.view.animation.Animation;

/**
 * 该接口主要用于自定义弹性下拉刷新头部，即headlayout
 */
public interface IPullDownElastic {

	/**
	 * Header states passed to changeElasticState. Callers compare against these constants by
	 * value; nothing here gives their numeric order a meaning.
	 */
	public final static int DONE = 3;
	public final static int REFRESHING = 2;
	public final static int PULL_To_REFRESH = 1;
	public final static int RELEASE_To_REFRESH = 0;

	/**
	 * 获得弹性下拉刷新头部的高度
	 * 
	 * @return
	 */
	public int getElasticHeight();

	/**
	 * 获得弹性下拉刷新头部的layout对象
	 * 
	 * @return
	 */
	public View getElasticLayout();

	/**
	 * 改变下拉刷新头部状态 
	 * state为要改变的状态 
	 * flag为在请求调度时为true，宽高回升到原位
	 * @param state
	 * @param flag
	 */
	public void changeElasticState(int state, boolean flag);

	/**
	 * 显示或隐藏弹性下拉刷新头部的箭头标记
	 * 
	 * @param visibility
	 */
	public void showArrow(int visibility);

	/**
	 * 显示或隐藏弹性下拉刷新头部的progress
	 * 
	 * @param visibility
	 */
	public void showProgressBar(int visibility);

	/**
	 * 设置或隐藏弹性下拉刷新头部上次刷新时间文字
	 * 
	 * @param visibility
	 */
	public void showLastUpdate(int visibility);

	/**
	 * These match View's own animation methods, so a header backed by a View can pass them
	 * straight through.
	 */
	public void startAnimation(Animation animation);

	public void clearAnimation();

	/**
	 * 设置下拉刷新头部上次刷新时间文字 
	 * @param str
	 */
	public void setLastUpdateText(String str);

	/**
	 * 设置下拉刷新头部tips提示
	 * 
	 * @param tips
	 */
	public void setTips(String tips);
}

/*
 * Plain ViewPager used as the game center's content area.
 */
package cn.evlalor.sdk.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;

/**
 * 游戏中心内容区的分页视图
 */
public class PagerView extends ViewPager {

	public PagerView(Context context) {
		super(context);
	}
}

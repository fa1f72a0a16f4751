/*
 * Lays out the given items in one row, each with zero width and weight 1, so n items share the
 * width equally.
 */
package cn.evlalor.sdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import cn.evlalor.sdk.AdManager;
import cn.evlalor.sdk.widget.item.BottomBarItem;

import java.util.List;

/**
 * 底部工具栏：按钮平分宽度
 */
public class BottomBar extends LinearLayout {

	public BottomBar(Context context, List<BottomBarItem> items) {
		super(context);
		setOrientation(HORIZONTAL);
		setBackgroundColor(Color.parseColor(AdManager.COLOR_BOTTOM_BAR_BACKGROUND));
		for (BottomBarItem item : items)
			addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}
}

/*
 * Builds one equal-width tab per navigation item, each a title above a thin underline, and reports
 * taps to an ItemSelectListener. A tap does not recolor the tabs by itself; select has to be
 * called separately to move the highlight.
 */
package cn.evlalor.sdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evlalor.sdk.AdManager;
import cn.evlalor.sdk.listener.ItemSelectListener;
import cn.evlalor.sdk.model.NavigationItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航栏：每项一个标签，选中的标签文字与下划线换色
 */
public class NavigationBar extends LinearLayout {

	private final List<NavigationItem> items;
	private final List<TextView> tabs = new ArrayList<TextView>();
	private final List<View> lines = new ArrayList<View>();
	private ItemSelectListener listener;

	public NavigationBar(Context context, List<NavigationItem> items) {
		super(context);
		this.items = items;
		setOrientation(HORIZONTAL);
		setBackgroundColor(Color.parseColor(AdManager.COLOR_NAVIGATION_BAR_BACKGROUND));
		for (int i = 0; i < items.size(); i++) {
			// Copied to a final local so that each click listener keeps its own index.
			final int index = i;
			LinearLayout item = new LinearLayout(context);
			item.setOrientation(VERTICAL);
			TextView tab = new TextView(context);
			tab.setText(items.get(i).getTitle());
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(16);
			// The padding is in raw pixels, not dp.
			tab.setPadding(0, 20, 0, 20);
			View line = new View(context);
			item.addView(tab, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			// A 6 px view under the text serves as the underline, and its color marks the selected
			// tab.
			item.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 6));
			item.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (listener != null)
						listener.onItemSelect(index, NavigationBar.this.items.get(index));
				}
			});
			tabs.add(tab);
			lines.add(line);
			addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// The first tab starts highlighted, whichever item is marked selected.
		select(0);
	}

	public void setListener(ItemSelectListener listener) {
		this.listener = listener;
	}

	public void select(int position) {
		for (int i = 0; i < tabs.size(); i++) {
			// A position outside the list leaves every tab in the normal colors.
			boolean on = i == position;
			tabs.get(i).setTextColor(Color.parseColor(on ? AdManager.COLOR_FOCUS_NAVIGATION_BAR_ITEM_TEXT
					: AdManager.COLOR_NOMAL_NAVIGATION_BAR_ITEM_TEXT));
			lines.get(i).setBackgroundColor(Color.parseColor(on ? AdManager.COLOR_FOCUS_NAVIGATION_BAR_ITEM_UNDER_LINE
					: AdManager.COLOR_NOMAL_NAVIGATION_BAR_ITEM_UNDER_LINE));
		}
	}
}

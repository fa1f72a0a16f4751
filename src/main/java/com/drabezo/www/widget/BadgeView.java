package com.drabezo.www.widget;

import android.content.Context;
import android.widget.TextView;

/**
 * 角标：显示在首页栏目图标上的未读数
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		super(context);
	}
}

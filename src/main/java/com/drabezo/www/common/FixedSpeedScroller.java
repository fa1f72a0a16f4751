/*
 * Replaces every requested scroll duration with a fixed 500 ms, so pages change at the same speed
 * whatever duration the caller passes.
 */
package com.drabezo.www.common;

import android.content.Context;
import android.widget.Scroller;

/**
 * 固定滚动时长的Scroller，用于ViewPager翻页
 */
public class FixedSpeedScroller extends Scroller {

	private int mDuration = 500;

	public FixedSpeedScroller(Context context) {
		super(context);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The duration argument is ignored; mDuration is used instead.
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}
}

package com.drabezo.www.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 弹性下拉刷新：包住一个ScrollView，在顶部下拉超过头部高度后松开即刷新
 */
public class PullDownScrollView extends LinearLayout {

	private static final int RATIO = 2;

	private IPullDownElastic mElastic;
	private RefreshListener refreshListener;
	private int state = IPullDownElastic.DONE;
	private int startY;
	private int pulled;

	public PullDownScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
	}

	public void setPullDownElastic(IPullDownElastic elastic) {
		mElastic = elastic;
		addView(elastic.getElasticLayout(), 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setState(IPullDownElastic.DONE);
	}

	public void setRefreshListener(RefreshListener listener) {
		refreshListener = listener;
	}

	private ScrollView scrollView() {
		for (int i = 0; i < getChildCount(); i++)
			if (getChildAt(i) instanceof ScrollView)
				return (ScrollView) getChildAt(i);
		return null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int y = (int) ev.getRawY();
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
			startY = y;
		ScrollView sv = scrollView();
		return ev.getAction() == MotionEvent.ACTION_MOVE && mElastic != null && state != IPullDownElastic.REFRESHING
				&& y > startY && (sv == null || sv.getScrollY() == 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mElastic == null || state == IPullDownElastic.REFRESHING)
			return false;
		int height = mElastic.getElasticHeight();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			pulled = Math.max(((int) ev.getRawY() - startY) / RATIO, 0);
			mElastic.getElasticLayout().setPadding(0, pulled - height, 0, 0);
			setState(pulled >= height ? IPullDownElastic.RELEASE_To_REFRESH : IPullDownElastic.PULL_To_REFRESH);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (state == IPullDownElastic.RELEASE_To_REFRESH) {
				mElastic.getElasticLayout().setPadding(0, 0, 0, 0);
				setState(IPullDownElastic.REFRESHING);
				if (refreshListener != null)
					refreshListener.onRefresh(this);
			} else {
				setState(IPullDownElastic.DONE);
			}
			break;
		}
		return true;
	}

	private void setState(int newState) {
		state = newState;
		mElastic.changeElasticState(newState, false);
		mElastic.showProgressBar(newState == IPullDownElastic.REFRESHING ? View.VISIBLE : View.GONE);
		mElastic.showArrow(newState == IPullDownElastic.REFRESHING ? View.GONE : View.VISIBLE);
		if (newState == IPullDownElastic.DONE)
			mElastic.getElasticLayout().setPadding(0, -mElastic.getElasticHeight(), 0, 0);
	}

	/**
	 * 刷新完成，显示上次刷新时间
	 */
	public void finishRefresh(String lastUpdate) {
		mElastic.setLastUpdateText(lastUpdate);
		mElastic.showLastUpdate(View.VISIBLE);
		setState(IPullDownElastic.DONE);
	}

	public interface RefreshListener {
		void onRefresh(PullDownScrollView view);
	}
}

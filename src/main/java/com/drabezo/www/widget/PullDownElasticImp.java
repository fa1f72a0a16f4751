package com.drabezo.www.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabezo.www.R;

/**
 * 弹性下拉刷新头部：箭头、进度条、提示文字与上次刷新时间
 */
public class PullDownElasticImp implements IPullDownElastic {

	private final View refreshLayout;
	private final ImageView arrowImg;
	private final ProgressBar progressBar;
	private final TextView tips;
	private final TextView lastUpdate;
	private final int height;

	public PullDownElasticImp(Context context) {
		refreshLayout = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_head, null);
		arrowImg = (ImageView) refreshLayout.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) refreshLayout.findViewById(R.id.head_progressBar);
		tips = (TextView) refreshLayout.findViewById(R.id.head_tipsTextView);
		lastUpdate = (TextView) refreshLayout.findViewById(R.id.head_lastUpdatedTextView);
		refreshLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		height = Math.max(refreshLayout.getMeasuredHeight(), 1);
	}

	public int getElasticHeight() {
		return height;
	}

	public View getElasticLayout() {
		return refreshLayout;
	}

	public void changeElasticState(int state, boolean flag) {
		switch (state) {
		case RELEASE_To_REFRESH:
			setTips(refreshLayout.getContext().getString(R.string.pull_to_refresh_release_label));
			break;
		case PULL_To_REFRESH:
			setTips(refreshLayout.getContext().getString(R.string.pull_to_refresh_pull_label));
			break;
		case REFRESHING:
			setTips(refreshLayout.getContext().getString(R.string.pull_to_refresh_refreshing_label));
			break;
		case DONE:
			setTips(refreshLayout.getContext().getString(R.string.pull_to_refresh_pull_label));
			break;
		}
	}

	public void showArrow(int visibility) {
		arrowImg.setVisibility(visibility);
	}

	public void showProgressBar(int visibility) {
		progressBar.setVisibility(visibility);
	}

	public void showLastUpdate(int visibility) {
		lastUpdate.setVisibility(visibility);
	}

	public void startAnimation(Animation animation) {
		arrowImg.startAnimation(animation);
	}

	public void clearAnimation() {
		arrowImg.clearAnimation();
	}

	public void setLastUpdateText(String str) {
		lastUpdate.setText(str);
	}

	public void setTips(String tips) {
		this.tips.setText(tips);
	}
}

package com.drabezo.www.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 循环滚动的广告图片Gallery
 */
@SuppressWarnings("deprecation")
public class LoopImageGuideGallery extends Gallery implements LoopImageGuideGalleryInterface {

	private Boolean activityTimeStopCondition;
	private Boolean activityTimeStopFlag;

	public LoopImageGuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void SetActivityTimeCondition(Boolean activityTimeStopCondition) {
		this.activityTimeStopCondition = activityTimeStopCondition;
	}

	public void SetActivityTimeFlag(Boolean activityTimeStopFlag) {
		this.activityTimeStopFlag = activityTimeStopFlag;
	}
}

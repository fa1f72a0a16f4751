package com.drabezo.www.widget;

/**
 * Both setters take a boxed Boolean, so callers may pass null.
 */
public interface LoopImageGuideGalleryInterface {
	/**
	 * 设置广告滚动条件
	 * @param activityTimeStopCondition
	 */
	void SetActivityTimeCondition(Boolean activityTimeStopCondition);
	/**
	 * 设置广告滚动条件标识
	 * @param activityTimeStopFlag
	 */
	void SetActivityTimeFlag(Boolean activityTimeStopFlag);
}

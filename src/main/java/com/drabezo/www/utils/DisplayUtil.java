package com.drabezo.www.utils;

/**
 * dp与px的转换
 */
public class DisplayUtil {

	public static int dip2px(float dipValue, float scale) {
		return (int) (dipValue * scale + 0.5f);
	}
}

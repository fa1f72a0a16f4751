/*
 * Stand-in for the Umeng analytics SDK, which can't be had here. It only takes the page and
 * session calls that the app makes and sends nothing anywhere.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onPageStart(String pageName) {
	}

	public static void onPageEnd(String pageName) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}

/*
 * Stand-in for the Baidu mobile analytics SDK, which can't be had here. It only takes the page
 * start and end calls that the app makes and sends nothing anywhere.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	public static void onPageStart(Context context, String pageName) {
	}

	public static void onPageEnd(Context context, String pageName) {
	}
}

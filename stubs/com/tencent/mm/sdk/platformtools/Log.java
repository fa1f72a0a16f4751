/*
 * Stand-in for the WeChat SDK's logging class, which can't be had here: it hands on to
 * android.util.Log.
 */
package com.tencent.mm.sdk.platformtools;

public class Log {

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}
}

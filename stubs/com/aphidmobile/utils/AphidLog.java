/*
 * Stand-in for the AphidMobile flip-view library's logging helper, which can't be had here: only
 * the format call that the app makes.
 */
package com.aphidmobile.utils;

public class AphidLog {

	public static String format(String format, Object... args) {
		return String.format(format, args);
	}
}

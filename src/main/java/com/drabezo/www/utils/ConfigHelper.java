package com.drabezo.www.utils;

import android.content.Context;

/**
 * 读写SharedPreferences中的整数配置
 */
public class ConfigHelper {

	public static int getSharePreInt(Context context, String name, String key) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getInt(key, 0);
	}

	public static void putSharePre(Context context, String name, String key, int value) {
		context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}
}

package com.drabezo.www.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Date;

/**
 * 通用工具方法
 */
public class DrabezoUtils {

	/**
	 * 距给定时间过去多久，如"刚刚"、"5分钟前"、"2小时前"、"3天前"
	 */
	public static String getTimeDiff(Date time) {
		long diff = (System.currentTimeMillis() - time.getTime()) / 1000;
		if (diff < 60)
			return "刚刚";
		if (diff < 3600)
			return diff / 60 + "分钟前";
		if (diff < 86400)
			return diff / 3600 + "小时前";
		return diff / 86400 + "天前";
	}

	/**
	 * 去掉HTML标签和多余的空白
	 */
	public static String filterHtml(String html) {
		if (html == null)
			return "";
		return html.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").replaceAll("\\s+", " ").trim();
	}

	/**
	 * 判断手机上是否安装了该包名的应用
	 */
	public static boolean isPackageAvilible(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 由账号得到用户名：去掉邮箱的@及其后部分，最多20个字符
	 */
	public static String getNoMail20chars(String account) {
		String name = account.trim();
		if (name.indexOf('@') >= 0)
			name = name.substring(0, name.indexOf('@'));
		return name.length() > 20 ? name.substring(0, 20) : name;
	}
}

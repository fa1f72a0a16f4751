/*
 * Small string helpers for blank checks, lenient integer parsing and building thumbnail URLs.
 */
package com.drabezo.www.common;

/**
 * 字符串操作工具包
 */
public class StringUtils {

	/**
	 * 判断给定字符串是否空白串：null、空串或只含空白字符
	 */
	public static boolean isEmpty(String input) {
		return input == null || input.trim().length() == 0;
	}

	/**
	 * 字符串转整数，转换失败返回默认值
	 */
	public static int toInt(String str, int defValue) {
		try {
			// A null string, surrounding spaces or text that is not a number all end in defValue;
			// " 42 " gives 42.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
		}
		return defValue;
	}

	/**
	 * 对象转整数，转换失败返回0
	 */
	public static int toInt(Object obj) {
		if (obj == null)
			return 0;
		return toInt(obj.toString(), 0);
	}

	/**
	 * 取图片的缩略图地址：在扩展名前加上"_"和尺寸，如 a.jpg 和 "270" 得到 a_270.jpg；尺寸为空时原样返回
	 */
	public static String getSmallSizeImage(String url, String size) {
		if (isEmpty(url) || isEmpty(size))
			return url;
		int dot = url.lastIndexOf('.');
		// A dot inside a directory name, as in "a.b/c", is not an extension, so the URL is
		// returned unchanged.
		if (dot <= url.lastIndexOf('/'))
			return url;
		return url.substring(0, dot) + "_" + size + url.substring(dot);
	}
}

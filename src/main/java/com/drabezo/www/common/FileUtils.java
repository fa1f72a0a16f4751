/*
 * Returns the text after the last '/', so "dir/a/b.apk" gives "b.apk"; with no slash it returns
 * the whole string, and a blank input gives "".
 */
package com.drabezo.www.common;

/**
 * 文件操作工具包
 */
public class FileUtils {

	/**
	 * 根据文件绝对路径或网址获取文件名
	 */
	public static String getFileName(String filePath) {
		if (StringUtils.isEmpty(filePath))
			return "";
		return filePath.substring(filePath.lastIndexOf('/') + 1);
	}
}

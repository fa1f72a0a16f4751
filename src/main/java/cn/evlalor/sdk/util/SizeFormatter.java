/*
 * Formats byte counts and ratios for display.
 */
package cn.evlalor.sdk.util;

import java.util.Locale;

/**
 * 文件大小与百分比的显示
 */
public class SizeFormatter {

	public static String format(int bytes) {
		if (bytes < 1024)
			return bytes + "B";
		if (bytes < 1024 * 1024)
			return String.format(Locale.US, "%.1fKB", bytes / 1024f);
		return String.format(Locale.US, "%.1fMB", bytes / 1048576f);
	}

	public static int percent(int part, int total) {
		// The multiplication is done in long to avoid int overflow: part 30,000,000 of 60,000,000
		// gives 50. A total of zero or less gives 0.
		return total <= 0 ? 0 : (int) (part * 100L / total);
	}
}

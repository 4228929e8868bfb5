/*
 * String helpers for duration formatting, blank checks, and regex tests for integer and decimal
 * text.
 */
package com.util;

import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtil {
	public static String formatDuration(long duration) {
		String value = "";
		int totalSeconds = (int) (duration / 1000);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		// Hours are not wrapped, and the hour field appears only when it is nonzero. For example,
		// 3,725,000 ms gives 01:02:05 and 125,000 ms gives 02:05.
		int hours = totalSeconds / 3600;
		if (hours > 0)
			value = String.format("%02d:%02d:%02d", hours, minutes, seconds);
		else
			value = String.format("%02d:%02d", minutes, seconds);
		return value;
	}

	/**
	 * 判断是否为空
	 * 
	 * @return boolean
	 */
	public static boolean isEmpty(String text) {
		if (text == null || text.length() < 1 || text.trim().length() < 1) {
			return true;
		}
		return false;
	}

	/**
	 * 利用正则表达式判断字符串是否是数字
	 */
	public static boolean isInteger(String str) {
		Pattern pattern = Pattern.compile("\\-?[0-9]+?");
		return pattern.matcher(str).matches();
	}

	public static boolean isNumeric(String str) {
		// Also accepts digits, one dot, then digits, as in -3.14. Both 3. and .5 fail.
		if (isInteger(str) || Pattern.compile("\\-?[0-9]+?\\.{1}+[0-9]+?").matcher(str).matches()) {
			return true;
		} else {
			return false;
		}
	}
}

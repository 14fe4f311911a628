/*
 * Treats null and whitespace-only strings alike; for example, "  " counts as null.
 */
package com.rendafen.toolbox.common.utils;

/**
 * 字符串工具
 */
public class StringUtils {

	/** null或者空白字符串 */
	public static boolean isNull(String str) {
		return str == null || str.trim().length() == 0;
	}
}

/*
 * Writes info-level log lines under the single tag "toolbox", so all of them can be filtered
 * together.
 */
package com.rendafen.toolbox.common.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtils {

	private static final String TAG = "toolbox";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}
}

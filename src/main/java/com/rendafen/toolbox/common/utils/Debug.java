/*
 * Reports whether the app was built debuggable by testing the FLAG_DEBUGGABLE bit in its
 * ApplicationInfo flags.
 */
package com.rendafen.toolbox.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * 调试模式判断
 */
public class Debug {

	/** 应用是否为可调试版本 */
	public static boolean isDebug(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}

/*
 * Provides a connectivity check and boolean flags stored in the private "config" preferences file.
 * AssistiveTouchLogic, ThemeLogic and MessageLogic also write to that file, so keys must not
 * collide.
 */
package com.rendafen.toolbox.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 系统相关工具，配置保存在"config"中
 */
public class AndroidUtils {

	private static final String PREF_NAME = "config";

	/** 网络是否可用 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null active network means there is no connection; a network that exists but is not yet
		// connected also counts as unavailable.
		return info != null && info.isConnected();
	}

	public static boolean getSharedPreferencesBooleanValue(Context context, String key, boolean defValue) {
		return getPreferences(context).getBoolean(key, defValue);
	}

	public static void setSharedPreferencesBooleanValue(Context context, String key, boolean value) {
		// commit() writes synchronously, so the value is on disk when this returns.
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	/** 每个key只有第一次调用返回true */
	public static boolean isFirst(String key, Context context) {
		// The stored key is prefixed with "first_". For example, isFirst("guide", c) finds
		// "first_guide" unset (false), stores true and returns true; every later call finds true
		// and returns false.
		String firstKey = "first_" + key;
		if (getSharedPreferencesBooleanValue(context, firstKey, false)) {
			return false;
		}
		setSharedPreferencesBooleanValue(context, firstKey, true);
		return true;
	}

	/** 记住是否已经评过分 */
	public static void setRated(Context context, boolean rated) {
		setSharedPreferencesBooleanValue(context, "rated", rated);
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}
}

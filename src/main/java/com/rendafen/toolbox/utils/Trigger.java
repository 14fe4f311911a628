/*
 * Keeps one timestamp per key in the "trigger" preferences, so a periodic job can tell when it is
 * due again.
 */
package com.rendafen.toolbox.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 定时检查：记录上次执行的时间，间隔到了才再次执行
 */
public class Trigger {

	private static final String PREF_NAME = "trigger";

	/** 从未记录过，或距上次记录已过interval毫秒 */
	public static boolean isTrigger(Context context, String key, long interval, long now) {
		SharedPreferences prefs = getPreferences(context);
		if (!prefs.contains(key)) {
			return true;
		}
		// A stamp of 1000 with an interval of 500 fires again from now = 1500 onward. A stamp
		// later than now gives a negative difference and does not fire.
		return now - prefs.getLong(key, 0) >= interval;
	}

	/** 记录为现在 */
	public static void updateTrigger(Context context, String key) {
		// commit writes synchronously, so a following isTrigger already sees the new stamp.
		getPreferences(context).edit().putLong(key, System.currentTimeMillis()).commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

}

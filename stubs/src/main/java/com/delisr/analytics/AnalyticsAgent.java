// Stand-in for an analytics SDK: records nothing remotely, only logs each call.
package com.delisr.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Analytics hooks that only write to the log under the tag AnalyticsAgent.
 */
public class AnalyticsAgent {

	private static final String TAG = "AnalyticsAgent";

	private AnalyticsAgent() {
	}

	/** Would install crash reporting for the context. */
	public static void onError(Context context) {
		Log.d(TAG, "onError " + name(context));
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + name(context));
	}

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + name(context));
	}

	public static void onEvent(Context context, String eventId) {
		Log.d(TAG, "onEvent " + eventId + " " + name(context));
	}

	public static void reportError(Context context, String error) {
		Log.e(TAG, "reportError " + name(context) + ": " + error);
	}

	private static String name(Context context) {
		return context == null ? "null" : context.getClass().getName();
	}
}

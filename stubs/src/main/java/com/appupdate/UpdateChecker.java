// Stand-in for an app-update/promotion SDK: shows nothing and never has an update due.
package com.appupdate;

import android.app.Activity;

/**
 * Update and promotion prompts. In this stand-in nothing is ever shown or due.
 */
public class UpdateChecker {

	/** Whether screens run their stricter integrity check. */
	public static boolean isStrictCheck = false;

	/** Whether guide screens run their secondary window check. */
	public static boolean isSecBqnWnd = false;

	private UpdateChecker() {
	}

	/** Would show a promotion dialog; does nothing here. */
	public static void showUpdateDialog(Activity activity, int appId, int type, String title, int count,
			boolean cancelable) {
	}

	/** Would warn about an incompatible device; does nothing here. */
	public static void showCompatWarning(Activity activity) {
	}

	/**
	 * Would show a due update prompt and report to the callback.
	 *
	 * @return false: no update is ever due, so the callback is never called
	 */
	public static boolean showUpdateIfDue(Activity activity, ProgressCallback callback) {
		return false;
	}
}

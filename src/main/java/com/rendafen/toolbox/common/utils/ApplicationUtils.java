/*
 * Builds intents for app management: one for uninstalling a package and a query that lists
 * launcher activities.
 */
package com.rendafen.toolbox.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

/**
 * 应用相关工具
 */
public class ApplicationUtils {

	/** 卸载应用的Intent */
	public static Intent getDeletePackageIntent(String packageName) {
		// The "package:" URI names the package for the system uninstaller. The caller must start
		// the intent.
		return new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
	}

	/** 所有可以从桌面启动的应用 */
	public static List<ResolveInfo> getLaunchableApps(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Flags 0 add no extra filtering. Each ResolveInfo is one launcher activity, so an app
		// with two launcher icons appears twice.
		return context.getPackageManager().queryIntentActivities(intent, 0);
	}
}

/*
 * Reads this app's own PackageInfo and hands a local APK file to the system installer.
 */
package com.rendafen.toolbox.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * 安装包相关工具
 */
public class PackageUtils {

	/** 本应用的PackageInfo */
	public static PackageInfo getPackageInfo(Context context) {
		// Returns null when the package manager throws NameNotFoundException, so callers must
		// handle null.
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 打开系统的安装界面 */
	public static void installApk(Context context, String filePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
		// NEW_TASK lets this start from a context that is not an Activity, such as a service or
		// the application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}

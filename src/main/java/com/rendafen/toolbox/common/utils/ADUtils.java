/*
 * Reads the channel string from this app's manifest meta-data and falls back to an empty string.
 */
package com.rendafen.toolbox.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 渠道相关工具
 */
public class ADUtils {

	/** 渠道号，读取manifest中的meta-data "alh_otz"，没有时为空字符串 */
	public static String getChannel(Context context) {
		// Both failure paths (a missing key and a failed package lookup) end in the empty string,
		// so callers never receive null.
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			if (bundle != null && bundle.getString("alh_otz") != null) {
				return bundle.getString("alh_otz");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}
}

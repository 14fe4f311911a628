/*
 * Pairs an installed application's info with its cache size in a plain holder.
 */
package com.rendafen.toolbox.common.bean;

import android.content.pm.ApplicationInfo;

public class AppCache {

	public ApplicationInfo applicationInfo;

	/** 缓存大小 */
	public long cacheSize;

}

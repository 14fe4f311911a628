/*
 * One launchable activity and its label, used in the app panel grid.
 */
package com.rendafen.toolbox.bean;

import android.content.pm.ResolveInfo;

/**
 * 应用启动项
 */
public class AppLauncher {

	public ResolveInfo resolveInfo;
	/** 是否在应用面板中隐藏 */
	public boolean isHided;
	public String label;

}

/*
 * One cell of the floating panel, where type chooses the function and index the position. The
 * static helpers turn a type into its label, its icon with or without the theme, and an optional
 * note on what the function needs. They do this by indexing arrays laid out in type order.
 */
package com.rendafen.toolbox.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.rendafen.toolbox.R;
import com.rendafen.toolbox.logic.ThemeLogic;

import java.io.Serializable;

/**
 * 面板上的一格，type为功能，index为格子的位置
 */
public class MainPanelBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Type values double as indexes into LABELS and ICONS and run from 0 to 12 without gaps. A new
	 * type needs an entry at the same position in both arrays, and type values are also carried
	 * inside serialized beans.
	 */
	public static final int TYPE_EMPTY = 0;
	public static final int TYPE_HOME = 1;
	public static final int TYPE_BACK = 2;
	public static final int TYPE_LOCK_SCREEN = 3;
	public static final int TYPE_RECENT_TASKS = 4;
	public static final int TYPE_SCREENSHOT = 5;
	public static final int TYPE_SETTINGS_PANEL = 6;
	public static final int TYPE_APPS_PANEL = 7;
	public static final int TYPE_SCREEN_LIGHT = 8;
	public static final int TYPE_MAIN_SCREEN = 9;
	public static final int TYPE_TIME = 10;
	public static final int TYPE_CAMERA = 11;
	public static final int TYPE_BATTERY = 12;

	// 按type排列，空项没有图标
	private static final int[] LABELS = { R.string.none, R.string.panel_home, R.string.panel_back, R.string.panel_lock_screen, R.string.panel_recent_tasks, R.string.panel_screenshot,
			R.string.panel_settings, R.string.panel_apps, R.string.panel_screen_light, R.string.panel_main_screen, R.string.panel_time, R.string.panel_camera, R.string.panel_battery };
	private static final String[] ICONS = { null, "ic_panel_home", "ic_panel_back", "ic_panel_lock_screen", "ic_panel_recent_tasks", "ic_panel_screenshot", "ic_panel_settings",
			"ic_panel_apps", "ic_panel_screen_light", "ic_panel_main_screen", "ic_panel_time", "ic_panel_camera", "ic_panel_battery" };

	public int type;
	public int index;

	/** 空项没有文字 */
	public static String getLabel(Context context, int type) {
		if (type == TYPE_EMPTY)
			return "";
		// A type outside 0 to 12 throws ArrayIndexOutOfBoundsException here and in the icon
		// methods.
		return context.getString(LABELS[type]);
	}

	public static Drawable getIcon(Context context, int type) {
		if (ICONS[type] == null)
			return null;
		// Looks the drawable up by name in this app's own resources, ignoring the current theme.
		int id = context.getResources().getIdentifier(ICONS[type], "drawable", context.getPackageName());
		return context.getResources().getDrawable(id);
	}

	/** 从当前主题取图标 */
	public static Drawable getIconWithTheme(Context context, int type) {
		if (ICONS[type] == null)
			return null;
		// The same drawable name is resolved through ThemeLogic instead.
		return ThemeLogic.getInstance(context).getThemeDrawable(context, ICONS[type]);
	}

	/** 需要Root或设备管理器的功能有说明，其他为null */
	public static String getDescription(Context context, int type) {
		// Back and screenshot run root shell commands and lock screen uses a device admin,
		// matching RelaxedTouchService.
		switch (type) {
		case TYPE_BACK:
		case TYPE_SCREENSHOT:
			return context.getString(R.string.desc_need_root);
		case TYPE_LOCK_SCREEN:
			return context.getString(R.string.desc_need_device_admin);
		default:
			return null;
		}
	}

}

/*
 * Pairs a gesture on the floating button with the action it runs, and turns the action into a
 * display string.
 */
package com.rendafen.toolbox.bean;

import android.content.Context;

import com.rendafen.toolbox.R;

/**
 * 手势对应的动作
 */
public class Action {

	// 手势
	public static final int TYPE_CLICK = 1;
	public static final int TYPE_DOUBLE_CLICK = 2;
	public static final int TYPE_LONG_CLICK = 3;

	// 动作
	public static final int ACTION_OPEN_PANEL = 1;
	public static final int ACTION_HOME = 2;
	public static final int ACTION_BACK = 3;
	/** API 14以上 */
	public static final int ACTION_SCREENSHOT = 4;
	public static final int ACTION_LOCK_SCREEN = 5;
	public static final int ACTION_RECENT_TASKS = 6;

	/**
	 * Gesture and action numbers overlap (1 to 3), so type must hold a TYPE_ value and action must
	 * hold an ACTION_ value.
	 */
	public int type;
	public int action;

	public String getActionLabel(Context context) {
		switch (action) {
		case ACTION_OPEN_PANEL:
			return context.getString(R.string.action_open_panel);
		case ACTION_HOME:
			return context.getString(R.string.action_home);
		case ACTION_BACK:
			return context.getString(R.string.action_back);
		case ACTION_SCREENSHOT:
			return context.getString(R.string.action_screenshot);
		case ACTION_LOCK_SCREEN:
			return context.getString(R.string.action_lock_screen);
		case ACTION_RECENT_TASKS:
			return context.getString(R.string.action_recent_tasks);
		default:
			// Unknown action values give null, so callers that show the label must allow for it.
			return null;
		}
	}

}

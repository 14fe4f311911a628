/*
 * Persists floating-button settings in the private "config" preferences file: the enable and
 * auto-start switches, hidden app launchers, the action for each gesture, a brightness level and a
 * colour-swap flag. The lazily created singleton keeps no fields. Every getter reads preferences
 * and every setter commits at once, so values are shared with other users of "config". Hidden
 * launchers are stored as one string of flattened ComponentNames, each followed by ';'.
 */
package com.rendafen.toolbox.logic;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;

import com.rendafen.toolbox.bean.Action;

import java.util.ArrayList;

/**
 * 小白点的设置，保存在"config"中
 */
public class AssistiveTouchLogic {

	private static final String PREF_NAME = "config";
	private static final String KEY_ENABLE = "assistive_touch_enable";
	private static final String KEY_AUTO_OPEN = "auto_open_enable";
	private static final String KEY_HIDED_APP_LAUNCHERS = "hided_app_launchers";
	private static final String KEY_CLICK_ACTION = "click_action_";
	private static final String KEY_SCREEN_BRIGHTNESS = "screen_brightness";
	private static final String KEY_INVERT_COLOR = "invert_color";

	/**
	 * Created lazily without synchronization. The object has no fields, so an extra instance from
	 * concurrent first calls behaves the same.
	 */
	private static AssistiveTouchLogic instance;

	public static AssistiveTouchLogic getInstance() {
		if (instance == null) {
			instance = new AssistiveTouchLogic();
		}
		return instance;
	}

	private AssistiveTouchLogic() {
	}

	private SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public boolean isAssistantTouchEnable(Context context) {
		return getPreferences(context).getBoolean(KEY_ENABLE, false);
	}

	public void setAssistantTouchEnable(Context context, boolean enable) {
		getPreferences(context).edit().putBoolean(KEY_ENABLE, enable).commit();
	}

	/** 开机自动启动，默认开启 */
	public boolean isAutoOpenEnable(Context context) {
		return getPreferences(context).getBoolean(KEY_AUTO_OPEN, true);
	}

	public void setAutoOpenEnable(Context context, boolean enable) {
		getPreferences(context).edit().putBoolean(KEY_AUTO_OPEN, enable).commit();
	}

	/** 应用面板中隐藏的应用 */
	public ArrayList<ComponentName> queryHidedAppLaunchers(Context context) {
		// An empty stored value splits into a single "", which the length check skips, giving an
		// empty list. For example, "a/.A;b/.B;" yields two names, because split drops the trailing
		// empty element.
		ArrayList<ComponentName> componentNames = new ArrayList<ComponentName>();
		String value = getPreferences(context).getString(KEY_HIDED_APP_LAUNCHERS, "");
		for (String name : value.split(";")) {
			if (name.length() > 0) {
				// ComponentName.unflattenFromString returns null for an entry without '/', and
				// that null is added to the list as is.
				componentNames.add(ComponentName.unflattenFromString(name));
			}
		}
		return componentNames;
	}

	public void saveHideAppLauncher(Context context, ComponentName componentName) {
		ArrayList<ComponentName> componentNames = queryHidedAppLaunchers(context);
		// The duplicate check uses ComponentName.equals, which compares package and class names.
		// Hiding an already hidden launcher just rewrites the same list.
		if (!componentNames.contains(componentName)) {
			componentNames.add(componentName);
		}
		saveHidedAppLaunchers(context, componentNames);
	}

	public void deleteHidedAppLauncher(Context context, ComponentName componentName) {
		ArrayList<ComponentName> componentNames = queryHidedAppLaunchers(context);
		// remove(Object) drops only the first equal entry. Removing a launcher that is not hidden
		// rewrites the list unchanged.
		componentNames.remove(componentName);
		saveHidedAppLaunchers(context, componentNames);
	}

	// 以";"分隔保存
	private void saveHidedAppLaunchers(Context context, ArrayList<ComponentName> componentNames) {
		StringBuilder sb = new StringBuilder();
		for (ComponentName componentName : componentNames) {
			// Each name is followed by ';', so two names give "p1/c1;p2/c2;".
			// queryHidedAppLaunchers splits on the same separator.
			sb.append(componentName.flattenToString()).append(';');
		}
		getPreferences(context).edit().putString(KEY_HIDED_APP_LAUNCHERS, sb.toString()).commit();
	}

	/**
	 * 手势对应的动作，默认单击打开面板，双击主屏幕，长按最近任务
	 */
	public Action getClickAction(Context context, int gestureType) {
		// The default depends on the gesture: ACTION_HOME for a double click, ACTION_RECENT_TASKS
		// for a long click and ACTION_OPEN_PANEL for any other type. A value stored under
		// "click_action_" plus the type overrides it.
		int def;
		switch (gestureType) {
		case Action.TYPE_DOUBLE_CLICK:
			def = Action.ACTION_HOME;
			break;
		case Action.TYPE_LONG_CLICK:
			def = Action.ACTION_RECENT_TASKS;
			break;
		default:
			def = Action.ACTION_OPEN_PANEL;
			break;
		}
		Action action = new Action();
		action.type = gestureType;
		// The key is the prefix followed by the gesture type's number, the same key setClickAction
		// writes.
		action.action = getPreferences(context).getInt(KEY_CLICK_ACTION + gestureType, def);
		return action;
	}

	public void setClickAction(Context context, Action action) {
		// The key is built from action.type exactly as getClickAction builds it, so the two
		// methods must stay in step.
		getPreferences(context).edit().putInt(KEY_CLICK_ACTION + action.type, action.action).commit();
	}

	/** 屏幕亮度 0-255 */
	public int getScreenBrightness(Context context) {
		// Defaults to 128, the middle of the 0 to 255 range and one of RelaxedTouchLogic's
		// brightness steps.
		return getPreferences(context).getInt(KEY_SCREEN_BRIGHTNESS, 128);
	}

	public void setScreenBrightness(Context context, int brightness) {
		getPreferences(context).edit().putInt(KEY_SCREEN_BRIGHTNESS, brightness).commit();
	}

	/** 截屏时是否交换红蓝色 */
	public boolean isInvertColor(Context context) {
		return getPreferences(context).getBoolean(KEY_INVERT_COLOR, false);
	}

	public void setInvertColor(Context context, boolean invert) {
		getPreferences(context).edit().putBoolean(KEY_INVERT_COLOR, invert).commit();
	}

}

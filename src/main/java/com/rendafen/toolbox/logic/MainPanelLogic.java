/*
 * Stores the layout of two panels with nine slots each in the private "main_panel" preferences
 * file, as one int per slot keyed by panel and slot index. Reading builds nine beans and fills any
 * slot that was never saved from a built-in default array. Saving writes a single slot. The
 * singleton keeps no fields.
 */
package com.rendafen.toolbox.logic;

import android.content.Context;
import android.content.SharedPreferences;

import com.rendafen.toolbox.bean.MainPanelBean;

import java.util.ArrayList;

/**
 * 两个面板（0为主面板，1为第二面板），每个9格
 */
public class MainPanelLogic {

	public static final int PANEL_MAIN = 0;
	public static final int PANEL_SECOND = 1;
	/**
	 * Both default arrays must have at least this many entries, because getMainPanelBeans indexes
	 * them from 0 to 8.
	 */
	public static final int SLOT_COUNT = 9;

	private static final String PREF_NAME = "main_panel";

	// 默认布局
	private static final int[] DEFAULT_MAIN = { MainPanelBean.TYPE_HOME, MainPanelBean.TYPE_BACK, MainPanelBean.TYPE_LOCK_SCREEN, MainPanelBean.TYPE_RECENT_TASKS,
			MainPanelBean.TYPE_SCREENSHOT, MainPanelBean.TYPE_SETTINGS_PANEL, MainPanelBean.TYPE_APPS_PANEL, MainPanelBean.TYPE_TIME, MainPanelBean.TYPE_BATTERY };
	private static final int[] DEFAULT_SECOND = { MainPanelBean.TYPE_SCREEN_LIGHT, MainPanelBean.TYPE_MAIN_SCREEN, MainPanelBean.TYPE_CAMERA, MainPanelBean.TYPE_EMPTY,
			MainPanelBean.TYPE_EMPTY, MainPanelBean.TYPE_EMPTY, MainPanelBean.TYPE_EMPTY, MainPanelBean.TYPE_EMPTY, MainPanelBean.TYPE_EMPTY };

	private static MainPanelLogic instance;

	public static MainPanelLogic getInstance() {
		if (instance == null) {
			instance = new MainPanelLogic();
		}
		return instance;
	}

	private MainPanelLogic() {
	}

	public ArrayList<MainPanelBean> getMainPanelBeans(Context context, int panel) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// Any panel value other than PANEL_SECOND reads the main defaults, but the keys still use
		// the number that was passed in.
		int[] defaults = panel == PANEL_SECOND ? DEFAULT_SECOND : DEFAULT_MAIN;
		ArrayList<MainPanelBean> beans = new ArrayList<MainPanelBean>();
		for (int i = 0; i < SLOT_COUNT; i++) {
			MainPanelBean bean = new MainPanelBean();
			bean.index = i;
			// A saved slot overrides the default. For example, a stored "panel_1_3" replaces
			// DEFAULT_SECOND[3], which is TYPE_EMPTY.
			bean.type = prefs.getInt(getKey(panel, i), defaults[i]);
			beans.add(bean);
		}
		return beans;
	}

	/** 按面板和bean.index保存 */
	public void saveMainPanelBean(Context context, int panel, MainPanelBean mainPanelBean) {
		// bean.index must be 0 to 8 for getMainPanelBeans to read the value back; any other index
		// is written but never read.
		context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putInt(getKey(panel, mainPanelBean.index), mainPanelBean.type).commit();
	}

	private String getKey(int panel, int index) {
		// For example, panel 0 and slot 4 give "panel_0_4".
		return "panel_" + panel + "_" + index;
	}

}

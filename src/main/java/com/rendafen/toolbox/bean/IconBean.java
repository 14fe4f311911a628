/*
 * Links an icon view found in a parent layout to its id, panel and grid cell, and maps a flat
 * index to a cell in a three-column grid.
 */
package com.rendafen.toolbox.bean;

import android.view.View;

/**
 * 面板上的图标及其在3列网格中的位置
 */
public class IconBean {

	public View view;
	public int id;
	public int panelId;
	public int x;
	public int y;

	public static IconBean create(View parent, int id, int panelId, int x, int y) {
		IconBean iconBean = new IconBean();
		iconBean.view = parent.findViewById(id);
		iconBean.id = id;
		iconBean.panelId = panelId;
		iconBean.x = x;
		iconBean.y = y;
		return iconBean;
	}

	/** 列 */
	public static int getLocationX(int i) {
		// Index 7 gives column 7 % 3 = 1 and row 7 / 3 = 2.
		return i % 3;
	}

	/** 行 */
	public static int getLocationY(int i) {
		return i / 3;
	}

}

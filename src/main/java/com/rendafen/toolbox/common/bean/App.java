/*
 * Plain record of one application entry: its identity, version, publish state, category, status,
 * weight, download URLs and description.
 */
package com.rendafen.toolbox.common.bean;

/**
 * 应用表中的一条应用记录，由BmobLogic填充
 */
public class App {

	public String objectId;

	public String packageName;

	public String name;

	public int versionCode;

	public String versionName;

	/** 是否发布，1为已发布 */
	public int publish;

	public String category;

	public int status;

	public int weight;

	/** 图标的URL */
	public String icon;

	/** APK的URL */
	public String apk;

	public String description;

	/**
	 * All twelve values are positional, and same-typed neighbours such as versionCode, publish,
	 * status and weight are easy to swap by mistake.
	 */
	public App(String objectId, String packageName, String name, int versionCode, String versionName, int publish, String category, int status, int weight,
			String icon, String apk, String description) {
		this.objectId = objectId;
		this.packageName = packageName;
		this.name = name;
		this.versionCode = versionCode;
		this.versionName = versionName;
		this.publish = publish;
		this.category = category;
		this.status = status;
		this.weight = weight;
		this.icon = icon;
		this.apk = apk;
		this.description = description;
	}
}

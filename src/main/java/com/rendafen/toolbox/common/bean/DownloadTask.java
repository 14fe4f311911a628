/*
 * Describes one download: what to fetch, where to save it, what to do when it finishes and whether
 * to show a notification. Identity is the URL plus the full target path, so equals and hashCode
 * ignore name, doneAction, callbackAction, what and notificationEnable.
 */
package com.rendafen.toolbox.common.bean;

import android.content.Context;

import java.io.File;
import java.io.Serializable;

/**
 * 下载任务。同一URL下载到同一文件的任务视为同一个任务。
 */
public class DownloadTask implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 下载完成后安装APK */
	public static final int DONE_ACTION_INSTALL = 1;

	private String name;
	private String url;
	private String filePath;
	private String fileName;
	private int doneAction;
	private String callbackAction;
	/** 1为成功，-1为失败 */
	private int what;
	private boolean notificationEnable;

	/** 下载到缓存目录、完成后安装并显示通知的APK任务 */
	public static DownloadTask newInstallTask(Context context, String name, String url, String fileName) {
		// Prefers the external cache dir and falls back to the internal cache when external
		// storage is unavailable. filePath ends with a slash because key and the target path join
		// it directly to fileName.
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		DownloadTask downloadTask = new DownloadTask();
		downloadTask.setName(name);
		downloadTask.setUrl(url);
		downloadTask.setFilePath(dir.getAbsolutePath() + "/");
		downloadTask.setFileName(fileName);
		downloadTask.setDoneAction(DONE_ACTION_INSTALL);
		downloadTask.setNotificationEnable(true);
		return downloadTask;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getDoneAction() {
		return doneAction;
	}

	public void setDoneAction(int doneAction) {
		this.doneAction = doneAction;
	}

	public String getCallbackAction() {
		return callbackAction;
	}

	public void setCallbackAction(String callbackAction) {
		this.callbackAction = callbackAction;
	}

	public int getWhat() {
		return what;
	}

	public void setWhat(int what) {
		this.what = what;
	}

	public boolean isNotificationEnable() {
		return notificationEnable;
	}

	public void setNotificationEnable(boolean notificationEnable) {
		this.notificationEnable = notificationEnable;
	}

	/** URL和目标文件 */
	private String key() {
		// For url u, filePath /c/ and fileName a.apk the key is u|/c/a.apk. Changing any of these
		// three while the task is in a hash set or map changes its hash.
		return url + "|" + filePath + fileName;
	}

	@Override
	public int hashCode() {
		return key().hashCode();
	}

	@Override
	public boolean equals(Object o) {
		// instanceof is false for null, so equals(null) returns false.
		return o instanceof DownloadTask && key().equals(((DownloadTask) o).key());
	}
}

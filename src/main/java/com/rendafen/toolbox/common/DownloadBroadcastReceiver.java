/*
 * Handles the success and failure broadcasts for a DownloadTask carried in the "download_task"
 * extra. On success it installs the file or relays the task to its callback action, and then
 * cancels the task's notification. On failure it relays the task and, if notifications are
 * enabled, posts a failure notice. The notification id is the task's hashCode, the same id
 * DownloadService uses.
 */
package com.rendafen.toolbox.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rendafen.toolbox.common.bean.DownloadTask;
import com.rendafen.toolbox.common.utils.LogUtils;
import com.rendafen.toolbox.common.utils.NotificationUtils;
import com.rendafen.toolbox.common.utils.PackageUtils;

/**
 * 下载任务广播接收器
 */
public class DownloadBroadcastReceiver extends BroadcastReceiver {

	/**
	 * onReceive has branches only for SUCCESS and FAILURE, so BEGAIN and PROGRESS are logged and
	 * nothing more.
	 */
	public static final String ACTION_DOWNLOAD_BEGAIN = "com.shere.framework.comics.DownloadBroadcastReceiver.DOWNLOAD_BEGAIN";
	public static final String ACTION_DOWNLOAD_PROGRESS = "com.shere.framework.comics.DownloadBroadcastReceiver.DOWNLOAD_PROGRESS";
	public static final String ACTION_DOWNLOAD_SUCCESS = "com.shere.framework.comics.DownloadBroadcastReceiver.DOWNLOAD_SUCCESS";
	public static final String ACTION_DOWNLOAD_FAILURE = "com.shere.framework.comics.DownloadBroadcastReceiver.DOWNLOAD_FAILURE";

	@Override
	public void onReceive(Context context, Intent intent) {
		// The task is read before the action is checked and is used in both branches, so every
		// sender must attach it under "download_task".
		DownloadTask downloadTask = (DownloadTask) intent.getSerializableExtra("download_task");
		String action = intent.getAction();
		LogUtils.i("Action:" + action);
		if (action.equals(ACTION_DOWNLOAD_SUCCESS)) {
			switch (downloadTask.getDoneAction()) {
			case DownloadTask.DONE_ACTION_INSTALL:
				// The path is plain concatenation, so getFilePath must end with a separator:
				// "/sdcard/dl/" + "a.apk".
				String fileFullPath = downloadTask.getFilePath() + downloadTask.getFileName();
				PackageUtils.installApk(context, fileFullPath);
				break;
			// Done action 2 relays the task to listeners of getCallbackAction, with what set to 1
			// here and -1 in the failure branch so a listener can tell the outcomes apart.
			case 2:
				Intent callbackIntent = new Intent(downloadTask.getCallbackAction());
				callbackIntent.putExtra("download_task", downloadTask);
				downloadTask.setWhat(1);
				context.sendBroadcast(callbackIntent);
				break;
			}
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(downloadTask.hashCode());
			LogUtils.i("notification id:" + downloadTask.hashCode());
		} else if (action.equals(ACTION_DOWNLOAD_FAILURE)) {
			switch (downloadTask.getDoneAction()) {
			case 2:
				Intent callbackIntent = new Intent(downloadTask.getCallbackAction());
				callbackIntent.putExtra("download_task", downloadTask);
				downloadTask.setWhat(-1);
				context.sendBroadcast(callbackIntent);
				break;
			}
			if (downloadTask.isNotificationEnable()) {
				Intent notificationIntent = new Intent();
				notificationIntent.setAction(Intent.ACTION_MAIN);
				notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Tapping the notice opens the app's launcher activity in a new task.
				// DownloadService uses the same request code 1000 with FLAG_UPDATE_CURRENT.
				PendingIntent contentIntent = PendingIntent.getActivity(context, 1000, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				String title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
				NotificationUtils.notifiy(context, downloadTask.hashCode(), R.drawable.ic_notification, title, downloadTask.getName() + context.getString(R.string.download_failure),
						contentIntent, Notification.FLAG_AUTO_CANCEL, null);
			}
		}
	}

}

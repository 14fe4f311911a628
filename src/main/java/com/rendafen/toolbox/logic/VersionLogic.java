/*
 * Checks whether the server has a newer build of the running app and, if it does, posts a
 * notification that downloads and installs it. getAppUpdateFromBAE compares the server record's
 * versionCode with the installed package. showAppUpdateNotification takes the record it returns,
 * wraps a DownloadTask for that record in a PendingIntent aimed at DownloadService, and posts it.
 * Apart from the lazily created singleton, no state is kept between calls.
 */
package com.rendafen.toolbox.logic;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.rendafen.toolbox.R;
import com.rendafen.toolbox.common.DownloadService;
import com.rendafen.toolbox.common.bean.App;
import com.rendafen.toolbox.common.bean.DownloadTask;
import com.rendafen.toolbox.common.logic.BmobLogic;
import com.rendafen.toolbox.common.utils.NotificationUtils;
import com.rendafen.toolbox.common.utils.PackageUtils;

import org.data.BmobException;


/**
 * 版本更新
 */
public class VersionLogic {

	/**
	 * Serves both as the notification id and as the PendingIntent request code, so a later update
	 * notice replaces the earlier one along with its pending intent.
	 */
	private static final int NOTIFICATION_ID_APP_UPDATE = 1001;

	private static VersionLogic instance;

	public static VersionLogic getInstance() {
		if (instance == null) {
			instance = new VersionLogic();
		}
		return instance;
	}

	private VersionLogic() {
	}

	/**
	 * 服务器上的版本比已安装的新时返回它，否则（或查询失败）返回null
	 */
	public App getAppUpdateFromBAE(Context context) {
		try {
			App app = BmobLogic.getInstance().getApp(context.getPackageName());
			PackageInfo packageInfo = PackageUtils.getPackageInfo(context);
			// The comparison is strict: server versionCode 6 against installed 5 returns the
			// record, but 5 against 5 returns null, as does a null record or a missing package
			// info.
			if (app != null && packageInfo != null && app.versionCode > packageInfo.versionCode) {
				return app;
			}
		} catch (BmobException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 通知有新版本，点击后下载并安装 */
	public void showAppUpdateNotification(Context context, App app) {
		// The file name joins the package name and the version code, for example com.x_7.apk, so
		// each version downloads to its own file.
		DownloadTask downloadTask = DownloadTask.newInstallTask(context, context.getString(R.string.app_name), app.apk,
				app.packageName + "_" + app.versionCode + ".apk");
		Intent intent = new Intent(context, DownloadService.class).putExtra("download_task", downloadTask);
		// FLAG_UPDATE_CURRENT puts the new DownloadTask extra into an existing pending intent with
		// the same request code, so a click always downloads the newest version.
		PendingIntent pendingIntent = PendingIntent.getService(context, NOTIFICATION_ID_APP_UPDATE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationUtils.notifiy(context, NOTIFICATION_ID_APP_UPDATE, R.drawable.ic_notification, context.getString(R.string.app_name),
				context.getString(R.string.msg_notification_app_update, app.versionName), pendingIntent, Notification.FLAG_AUTO_CANCEL, null);
	}

}

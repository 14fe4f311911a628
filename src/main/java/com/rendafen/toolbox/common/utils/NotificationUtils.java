/*
 * Posts and cancels status bar notifications through the system NotificationManager. Each
 * notification is identified by an integer id that the caller chooses.
 */
package com.rendafen.toolbox.common.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

/**
 * 状态栏通知工具
 */
public class NotificationUtils {

	/**
	 * The text serves as both ticker and body, and a non-null contentView replaces the standard
	 * layout. Extra flags such as FLAG_AUTO_CANCEL are OR-ed onto the built notification. Posting
	 * with an id that is already shown replaces that notification.
	 */
	public static void notifiy(Context context, int id, int icon, String title, String text, PendingIntent contentIntent, int flags, RemoteViews contentView) {
		Notification.Builder builder = new Notification.Builder(context);
		builder.setSmallIcon(icon);
		builder.setTicker(text);
		builder.setContentTitle(title);
		builder.setContentText(text);
		builder.setContentIntent(contentIntent);
		if (contentView != null) {
			builder.setContent(contentView);
		}
		Notification notification = builder.getNotification();
		notification.flags |= flags;
		getManager(context).notify(id, notification);
	}

	/**
	 * Removes the notification that was posted by notifiy with the same id.
	 */
	public static void cancel(Context context, int id) {
		getManager(context).cancel(id);
	}

	private static NotificationManager getManager(Context context) {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}

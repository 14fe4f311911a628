/*
 * Fetches push messages addressed to this package from the remote "t_push" table and turns them
 * into status bar notifications. queryMessages keeps a high-water mark time in the "config"
 * preferences. It returns only messages newer than that mark and then advances the mark, so each
 * message is returned once. notifyMessageNotification builds an activity or market intent from the
 * message action and posts an auto-cancelling notification through NotificationUtils.
 */
package com.rendafen.toolbox.logic;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.rendafen.toolbox.AppRecommendActivity;
import com.rendafen.toolbox.MainActivity;
import com.rendafen.toolbox.R;
import com.rendafen.toolbox.common.bean.PushInfo;
import com.rendafen.toolbox.common.utils.NotificationUtils;

import org.data.BmobException;
import org.data.BmobObject;
import org.data.BmobQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送消息，保存在表"t_push"中
 */
public class MessageLogic {

	private static final String TABLE_PUSH = "t_push";
	private static final String PREF_NAME = "config";
	private static final String KEY_LAST_MESSAGE_TIME = "last_push_message_time";

	private static MessageLogic instance;

	public static MessageLogic getInstance() {
		if (instance == null) {
			instance = new MessageLogic();
		}
		return instance;
	}

	private MessageLogic() {
	}

	/**
	 * 发给本应用且比上次看到的新的消息，并记住其中最新的时间；查询失败时为空
	 */
	public List<PushInfo> queryMessages(Context context) {
		ArrayList<PushInfo> messages = new ArrayList<PushInfo>();
		SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// The mark is 0 on first run, so every message with a positive time is returned.
		long lastTime = prefs.getLong(KEY_LAST_MESSAGE_TIME, 0);
		long newestTime = lastTime;
		BmobQuery query = new BmobQuery(TABLE_PUSH);
		query.whereEqualTo("target", context.getPackageName());
		try {
			for (BmobObject object : query.find()) {
				long time = object.getLong("time");
				// The test is strictly greater than, so a message whose time equals the mark
				// counts as seen. With mark 1000, a message at 1000 is skipped and one at 1001 is
				// kept.
				if (time <= lastTime) {
					continue;
				}
				PushInfo message = new PushInfo();
				message.objectId = object.getObjectId();
				message.target = object.getString("target");
				message.action = object.getInt("action");
				message.title = object.getString("title");
				message.text = object.getString("text");
				message.data = object.getString("data");
				message.time = time;
				messages.add(message);
				// Results are not sorted, so the new mark is the largest time among the messages
				// returned.
				newestTime = Math.max(newestTime, time);
			}
		} catch (BmobException e) {
			// If find() throws, the list stays empty and newestTime still equals lastTime.
			e.printStackTrace();
		}
		// Written even after a failure; the mark is then rewritten unchanged, so no messages are
		// skipped.
		prefs.edit().putLong(KEY_LAST_MESSAGE_TIME, newestTime).commit();
		return messages;
	}

	/** 按action通知：1应用推荐，2主界面，3应用市场中data的页面 */
	public void notifyMessageNotification(Context context, PushInfo message) {
		Intent intent;
		switch (message.action) {
		case PushInfo.ACTION_APP_LIST:
			intent = new Intent(context, AppRecommendActivity.class);
			break;
		case PushInfo.ACTION_LAUNCH_MAIN:
			intent = new Intent(context, MainActivity.class);
			break;
		case PushInfo.ACTION_MARKET:
			// data holds a package name for the market details page.
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + message.data));
			break;
		default:
			// Any other action posts nothing.
			return;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// String.valueOf turns a null objectId into "null" before hashing, which avoids a
		// NullPointerException. The same id is used as the notification id and the PendingIntent
		// request code, so each message gets its own PendingIntent, and FLAG_UPDATE_CURRENT
		// refreshes only the one for the same message.
		int id = String.valueOf(message.objectId).hashCode();
		PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationUtils.notifiy(context, id, R.drawable.ic_notification, message.title, message.text, pendingIntent,
				Notification.FLAG_AUTO_CANCEL, null);
	}

}

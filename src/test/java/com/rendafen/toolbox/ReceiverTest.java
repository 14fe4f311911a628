/*
 * Tests the app's broadcast receivers, with assistive touch enabled before each test. Boot starts
 * RelaxedTouchService only when auto-open is on. A connectivity change starts the service and,
 * once the push-message stamp is old enough, notifies new messages and new themes.
 */
package com.rendafen.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.rendafen.toolbox.logic.AssistiveTouchLogic;
import com.rendafen.toolbox.logic.MessageLogic;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

public class ReceiverTest extends AppSetup {

	@Before
	public void enable() {
		AssistiveTouchLogic.getInstance().setAssistantTouchEnable(app, true);
	}

	void send(String action) {
		app.sendBroadcast(new Intent(action));
		ShadowLooper.idleMainLooper();
	}

	void stamp(String key, long ago) {
		// Writes the Trigger stamp directly, so ago milliseconds before now decides whether the
		// interval check fires.
		app.getSharedPreferences("trigger", Context.MODE_PRIVATE).edit().putLong(key, System.currentTimeMillis() - ago).commit();
	}

	@Test
	public void bootStartsTheServiceOnlyWithAutoOpen() {
		AssistiveTouchLogic.getInstance().setAutoOpenEnable(app, false);
		send(Intent.ACTION_BOOT_COMPLETED);
		assertNull(shadowOf(app).getNextStartedService());
		AssistiveTouchLogic.getInstance().setAutoOpenEnable(app, true);
		send(Intent.ACTION_BOOT_COMPLETED);
		assertEquals(RelaxedTouchService.class.getName(), service());
	}

	@Test
	public void newMessagesForThisAppAreNotifiedEveryTwoDays() throws Exception {
		// Only messages for this app newer than time 100 count. The rows at 200 and 250 qualify;
		// the row at 50 is older and the row for "other" has a different target, so two
		// notifications are expected.
		config().edit().putLong("last_push_message_time", 100).commit();
		row("t_push", "target", app.getPackageName(), "time", 200, "action", 2, "title", "t2", "text", "x");
		row("t_push", "target", app.getPackageName(), "time", 250, "action", 3, "title", "t3", "text", "x", "data", "com.x");
		row("t_push", "target", app.getPackageName(), "time", 50, "action", 2);
		row("t_push", "target", "other", "time", 300, "action", 2);
		// A stamp one day old is not yet due. The second round, with a stamp two days old, is due,
		// which gives the two-day rule in the test name.
		stamp("check_push_message", AlarmManager.INTERVAL_DAY);
		send(ConnectivityManager.CONNECTIVITY_ACTION);
		assertEquals(RelaxedTouchService.class.getName(), service());
		assertEquals(0, notifications());

		stamp("check_push_message", 2 * AlarmManager.INTERVAL_DAY);
		send(ConnectivityManager.CONNECTIVITY_ACTION);
		List<Notification> list = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(2, list.size());
		// The action 2 message opens MainActivity, and the action 3 message opens the store page
		// of its data package.
		for (Notification n : list) {
			Intent i = shadowOf(n.contentIntent).getSavedIntent();
			if ("t2".equals(shadowOf(n).getContentTitle()))
				assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
			else
				assertEquals("market://details?id=com.x", i.getDataString());
		}
		assertTrue(MessageLogic.getInstance().queryMessages(app).isEmpty());
	}

	@Test
	public void aNewThemeIsNotifiedOnce() throws Exception {
		config().edit().putBoolean("market_pass", true).commit();
		// Stamps the push check as just run, so any notification here comes from the theme check.
		stamp("check_push_message", 0);
		row("t_theme", "id", 5, "package_name", "com.rendafen.toolbox.theme.red");
		send(ConnectivityManager.CONNECTIVITY_ACTION);
		await(() -> config().contains("last_check_theme_time"));
		assertEquals(1, notifications());

		// Resetting last_check_theme_time forces another theme check. Theme id 5 must not be
		// notified again, so the count stays at 1.
		config().edit().putLong("last_check_theme_time", 0).commit();
		send(ConnectivityManager.CONNECTIVITY_ACTION);
		await(() -> config().getLong("last_check_theme_time", 0) > 0);
		assertEquals(1, notifications());
	}
}

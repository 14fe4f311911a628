/*
 * Tests MarketLogic and VersionLogic against seeded t_key_value and t_app2 rows. Offers are
 * enabled only when a market_pass_<channel> key exists for this build's channel, which is
 * official. An update is offered only for a published row of this app's own package whose
 * version_code counts as newer. saveOwnApp seeds that row with a given version and an APK URL.
 */
package com.rendafen.toolbox.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.rendafen.toolbox.common.DownloadService;
import com.rendafen.toolbox.common.bean.App;
import com.rendafen.toolbox.common.bean.DownloadTask;
import com.rendafen.toolbox.common.logic.BmobLogicTest;

import org.data.Bmob;
import org.data.BmobFile;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoreLogicTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Bmob.initialize(context, "test");
	}

	private void saveOwnApp(int versionCode) throws Exception {
		BmobLogicTest.saveRow("t_app2", "package_name", context.getPackageName(), "publish", 1, "version_code", versionCode, "apk", new BmobFile("http://h/new.apk"));
	}

	@Test
	public void offersAreEnabledOnlyWhenThisChannelPassed() throws Exception {
		// A pass for another channel leaves offers off; the official key turns them on once the
		// value is fetched again.
		BmobLogicTest.saveRow("t_key_value", "key", "market_pass_other", "value", "1");
		MarketLogic.updateWhetherMarketPass(context);
		assertFalse(MarketLogic.isOfferEnable(context));

		BmobLogicTest.saveRow("t_key_value", "key", "market_pass_official", "value", "1");
		MarketLogic.updateWhetherMarketPass(context);
		assertTrue(MarketLogic.isOfferEnable(context));
	}

	@Test
	public void aNewerVersionIsNotifiedForDownload() throws Exception {
		saveOwnApp(2);
		// Version 2 counts as an update, while version 1 in the last test gives null.
		App app = VersionLogic.getInstance().getAppUpdateFromBAE(context);
		assertEquals(2, app.versionCode);

		VersionLogic.getInstance().showAppUpdateNotification(context, app);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification's PendingIntent must start DownloadService with a task that downloads
		// the row's APK and installs it when done.
		Intent intent = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
		DownloadTask task = (DownloadTask) intent.getSerializableExtra("download_task");
		assertEquals("http://h/new.apk", task.getUrl());
		assertEquals(DownloadTask.DONE_ACTION_INSTALL, task.getDoneAction());
	}

	@Test
	public void theInstalledVersionIsNoUpdate() throws Exception {
		saveOwnApp(1);
		assertNull(VersionLogic.getInstance().getAppUpdateFromBAE(context));
	}
}

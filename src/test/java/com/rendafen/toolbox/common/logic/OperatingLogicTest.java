/*
 * Covers OperatingLogic's recommendation and rating features. The tests pick a recommended app
 * from t_recommend rows, cache its two images from a local server, drive the rate and recommend
 * dialogs, and check the one-day gate on operating features. Rows are seeded with
 * BmobLogicTest.saveRow, dialogs are reached through ShadowDialog.getLatestDialog, and launched
 * intents are read from the activity's shadow. All tests share the OperatingLogic singleton taken
 * in setUp.
 */
package com.rendafen.toolbox.common.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.rendafen.toolbox.common.R;
import com.rendafen.toolbox.common.bean.Recommend;
import com.rendafen.toolbox.common.utils.AndroidUtils;
import com.rendafen.toolbox.common.utils.PackageUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.data.Bmob;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OperatingLogicTest {

	private Context context;
	private OperatingLogic logic;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		Bmob.initialize(context, "test");
		logic = OperatingLogic.getInstance();
	}

	@Test
	public void loadRecommendSkipsInstalledAppsAndIsNullWhenNoneIsLeft() throws Exception {
		PackageInfo installed = new PackageInfo();
		installed.packageName = "app.installed";
		// Once app.installed is registered as installed, its row is skipped; it is the only row,
		// so loadRecommend returns null.
		shadowOf(context.getPackageManager()).installPackage(installed);
		BmobLogicTest.saveRow("t_recommend", "package_name", "app.installed", "weight", 10);
		assertNull(logic.loadRecommend(context));

		// Of the rows not installed, app.new (weight 10) beats app.light (weight 3). Its e_name
		// "New app" is used as the name here, not c_name.
		BmobLogicTest.saveRow("t_recommend", "package_name", "app.light", "weight", 3);
		BmobLogicTest.saveRow("t_recommend", "package_name", "app.new", "weight", 10, "c_name", "新应用", "e_name", "New app");
		Recommend recommend = logic.loadRecommend(context);

		assertEquals("app.new", recommend.packageName);
		assertEquals("New app", recommend.name);
		// loadRecommend keeps its result, so getRecommend returns the same object.
		assertEquals(recommend, logic.getRecommend());
	}

	@Test
	public void prepareRecommendCachesBothImagesFromTheServer() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The /img context matches /img/icon and /img/pub by path prefix, while /missing gets a
		// 404.
		server.createContext("/img", exchange -> {
			byte[] body = "png".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			Recommend recommend = new Recommend();
			recommend.objectId = "r1";
			recommend.iconUrl = base + "/img/icon";
			recommend.publicizeUrl = base + "/missing";
			// One failed image is enough to leave the recommend unprepared.
			logic.prepareRecommend(context, recommend);
			assertFalse(logic.isRecommendPrepared(context, recommend));

			recommend.publicizeUrl = base + "/img/pub";
			logic.prepareRecommend(context, recommend);
			assertTrue(logic.isRecommendPrepared(context, recommend));
			// Cached images are named from the object id, here r1 gives r1_r_pub.jpg in the cache
			// directory.
			assertTrue(new File(context.getCacheDir(), "r1_r_pub.jpg").exists());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void rateButtonMarksRatedAndOpensTheMarketWhileNotNowOnlyCloses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		logic.showRateDialog(activity, R.drawable.ic_notification, R.string.simple_tools, R.string.info_rate);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The positive button only closes the rate dialog and leaves "rated" false.
		dialog.findViewById(R.id.btn_dialog_positive).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(AndroidUtils.getSharedPreferencesBooleanValue(context, "rated", false));

		logic.showRateDialog(activity, R.drawable.ic_notification, R.string.simple_tools, R.string.info_rate);
		// The negative button sets "rated" to true and opens the market page for this app's own
		// package.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_negative).performClick();
		assertTrue(AndroidUtils.getSharedPreferencesBooleanValue(context, "rated", false));
		assertEquals("market://details?id=" + context.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void showRecommendShowsTheAppAndItsButtonsWork() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Recommend recommend = new Recommend();
		recommend.objectId = "r2";
		recommend.packageName = "app.new";
		recommend.name = "New app";
		// A one-byte icon file named after objectId (r2_r_icon.jpg) is placed in the cache so
		// showRecommend finds a cached icon.
		OutputStream out = new FileOutputStream(new File(activity.getCacheDir(), "r2_r_icon.jpg"));
		out.write(new byte[] { 1 });
		out.close();
		final boolean[] closed = new boolean[1];
		logic.showRecommend(activity, recommend, R.layout.layout_recommend, new Runnable() {
			public void run() {
				closed[0] = true;
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("New app", ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString());

		// The download button opens the market page for the recommended package.
		dialog.findViewById(R.id.btn_download).performClick();
		assertEquals("market://details?id=app.new", shadowOf(activity).getNextStartedActivity().getDataString());
		// The positive button runs the close callback and dismisses the dialog.
		dialog.findViewById(R.id.btn_dialog_positive).performClick();
		assertTrue(closed[0]);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void operatingIsAvailableOnlyADayAfterTheFirstCall() {
		// Two calls in a row both return false.
		assertFalse(logic.isOperatingAvailable(context));
		assertFalse(logic.isOperatingAvailable(context));
		String key = "install_time_" + PackageUtils.getPackageInfo(context).versionCode;
		// Overwriting install_time_<versionCode> in the config preferences with now minus
		// 86,400,001 ms, one day plus 1 ms, is enough to make the check true.
		context.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
				.putLong(key, System.currentTimeMillis() - 86400001L).commit();
		assertTrue(logic.isOperatingAvailable(context));
	}
}

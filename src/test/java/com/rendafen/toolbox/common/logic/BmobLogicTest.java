/*
 * Checks the queries BmobLogic runs against the t_key_value, t_app2 and t_feedback tables. Each
 * test seeds rows with saveRow, calls one BmobLogic method and compares the returned beans or the
 * stored row. setUp initializes Bmob with the key "test" before every test. saveRow is public and
 * static, so OperatingLogicTest and StoreLogicTest reuse it to seed their own tables.
 */
package com.rendafen.toolbox.common.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.rendafen.toolbox.common.bean.App;

import java.util.ArrayList;
import java.util.Arrays;

import org.data.Bmob;
import org.data.BmobFile;
import org.data.BmobObject;
import org.data.BmobQuery;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BmobLogicTest {

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		Bmob.initialize(context, "test");
	}

	/**
	 * keyValues alternates column names and values, e.g. ("t", "a", 1, "b", "x") saves a=1 and
	 * b="x". An odd count throws ArrayIndexOutOfBoundsException, and a name that is not a String
	 * throws ClassCastException.
	 */
	public static void saveRow(String table, Object... keyValues) throws Exception {
		BmobObject row = new BmobObject(table);
		for (int i = 0; i < keyValues.length; i += 2) {
			row.put((String) keyValues[i], keyValues[i + 1]);
		}
		row.save();
	}

	@Test
	public void getValueReturnsTheMatchingRowOrNull() throws Exception {
		saveRow("t_key_value", "key", "market_pass", "value", "1");
		// A key with no row gives null rather than an exception.
		assertEquals("1", BmobLogic.getInstance().getValue("market_pass"));
		assertNull(BmobLogic.getInstance().getValue("absent"));
	}

	@Test
	public void getAppsKeepsPublishedAppsOfTheCategoryHeaviestFirst() throws Exception {
		// Only light (weight 5) and heavy (weight 9) are both published and in category 3. hidden
		// has publish 0 and other is category 4, so getApps(3) returns heavy first, then light.
		// The category is stored as the string "3" while getApps is passed the int 3.
		saveRow("t_app2", "package_name", "a.light", "publish", 1, "category", "3", "weight", 5);
		saveRow("t_app2", "package_name", "a.heavy", "publish", 1, "category", "3", "weight", 9, "apk", new BmobFile("http://h/a.apk"));
		saveRow("t_app2", "package_name", "a.hidden", "publish", 0, "category", "3", "weight", 20);
		saveRow("t_app2", "package_name", "a.other", "publish", 1, "category", "4", "weight", 30);

		ArrayList<App> apps = BmobLogic.getInstance().getApps(3);

		assertEquals(2, apps.size());
		assertEquals("a.heavy", apps.get(0).packageName);
		// The apk field takes the BmobFile's URL and stays null for a row without a file.
		assertEquals("http://h/a.apk", apps.get(0).apk);
		assertEquals("a.light", apps.get(1).packageName);
		assertNull(apps.get(1).apk);
	}

	@Test
	public void getAppFindsOnlyAPublishedPackage() throws Exception {
		saveRow("t_app2", "package_name", "p.one", "publish", 1, "version_code", 7, "name", "One");
		saveRow("t_app2", "package_name", "p.draft", "publish", 0, "version_code", 8);

		App app = BmobLogic.getInstance().getApp("p.one");

		assertEquals(7, app.versionCode);
		assertEquals("One", app.name);
		// A draft row with publish 0 is not returned, even though its package exists.
		assertNull(BmobLogic.getInstance().getApp("p.draft"));
	}

	@Test
	public void saveFeedbackStoresTheFeedbackWithAppAndChannel() throws Exception {
		// A phone refuses the device id unless the manifest asks for READ_PHONE_STATE.
		String[] asked = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The shadow grants the device id only if the manifest lists READ_PHONE_STATE, so the test
		// follows what the app really asks for.
		shadowOf(tm).setReadPhoneStatePermission(Arrays.asList(asked).contains(Manifest.permission.READ_PHONE_STATE));
		BmobLogic.getInstance().saveFeedback(context, "很好用", null);

		ArrayList<BmobObject> rows = new BmobQuery("t_feedback").find();
		assertEquals(1, rows.size());
		BmobObject row = rows.get(0);
		assertEquals("很好用", row.getString("feedback"));
		// The null email is stored as an empty string, the channel as official, and the imei as
		// "unknow" in this environment.
		assertEquals("", row.getString("email"));
		assertEquals(context.getPackageName(), row.getString("package_name"));
		assertEquals("official", row.getString("channel"));
		assertEquals("unknow", row.getString("imei"));
	}
}

/*
 * Tests ThemeLogic under Robolectric, with packages registered on the shadow package manager and
 * rows written to the local Bmob table files. setUp runs before every test: it points the store at
 * the application context and installs one theme package and one unrelated app. The tests check
 * which packages count as themes, fallback to the app's own resources, and the status each store
 * row gets.
 */
package com.rendafen.toolbox.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.rendafen.toolbox.R;
import com.rendafen.toolbox.bean.ThemeBean;

import java.util.ArrayList;
import java.util.Arrays;

import org.data.Bmob;
import org.data.BmobObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeLogicTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final ThemeLogic logic = ThemeLogic.getInstance(context);

	@Before
	public void setUp() {
		// Every save and query needs this first, or the store throws BmobException; the "test" app
		// id is not used by the store.
		Bmob.initialize(context, "test");
		// Only this name is expected among the installed themes; com.other.app is there to show
		// that unrelated packages are left out.
		install("com.rendafen.toolbox.theme.blue");
		install("com.other.app");
	}

	/**
	 * Registers a bare package at versionCode 1 with no resources of its own, which is what the
	 * fallback test relies on.
	 */
	private void install(String packageName) {
		PackageInfo packageInfo = new PackageInfo();
		packageInfo.packageName = packageName;
		packageInfo.versionCode = 1;
		packageInfo.applicationInfo = new ApplicationInfo();
		packageInfo.applicationInfo.packageName = packageName;
		shadowOf(context.getPackageManager()).installPackage(packageInfo);
	}

	/**
	 * The values are boxed Integers, so they are stored as JSON numbers that getInt reads back;
	 * the same values given as strings would read as 0.
	 */
	private void saveTheme(int id, String packageName, int versionCode, int weight) throws Exception {
		BmobObject row = new BmobObject("t_theme");
		row.put("id", id);
		row.put("package_name", packageName);
		row.put("version_code", versionCode);
		row.put("weight", weight);
		row.save();
	}

	@Test
	public void installedThemesAreOwnThenThemePackages() {
		ArrayList<String> names = new ArrayList<String>();
		for (PackageInfo packageInfo : logic.getInstalledThemes(context)) {
			names.add(packageInfo.packageName);
		}
		// The app's own package is expected first even though setUp never installed it, and
		// com.other.app must not appear.
		assertEquals(Arrays.asList(context.getPackageName(), "com.rendafen.toolbox.theme.blue"), names);
	}

	@Test
	public void missingThemeResourcesFallBackToOwn() {
		int own = context.getResources().getColor(R.color.color_recent_task_item_text);
		// blue is installed but has no resources, so both the color and the drawable lookup are
		// expected to fall back to the app's own.
		logic.setThemePackageName(context, "com.rendafen.toolbox.theme.blue");
		assertEquals(own, logic.getColor(context, "color_recent_task_item_text"));
		assertNotNull(logic.getThemeDrawable(context, "bg_recent_task"));

		// A package that was never installed is expected to fall back the same way.
		logic.setThemePackageName(context, "com.rendafen.toolbox.theme.gone");
		assertEquals(own, logic.getColor(context, "color_recent_task_item_text"));
	}

	@Test
	public void storeThemesAreMarkedByWhatIsInstalled() throws Exception {
		install("com.rendafen.toolbox.theme.red");
		// The ids are saved out of order, and the expected statuses follow weight order, largest
		// first: blue 9, green 7, red 5, gray 1.
		saveTheme(1, "com.rendafen.toolbox.theme.blue", 1, 9);
		saveTheme(3, "com.rendafen.toolbox.theme.red", 2, 5);
		saveTheme(2, "com.rendafen.toolbox.theme.green", 1, 7);
		saveTheme(0, "com.rendafen.toolbox.theme.gray", 1, 1);
		logic.saveBoughtTheme(context, "com.rendafen.toolbox.theme.blue");
		logic.saveBoughtTheme(context, "com.rendafen.toolbox.theme.green");

		ArrayList<ThemeBean> themes = logic.loadThemeBeans(context);

		// blue is both bought and installed, yet installed is expected. red is installed at
		// versionCode 1, below its stored version_code 2, so it is expected as an update.
		assertEquals(ThemeBean.STATUS_INSTALLED, themes.get(0).status);
		assertEquals(ThemeBean.STATUS_BOUGHT, themes.get(1).status);
		assertEquals(ThemeBean.STATUS_UPDATE, themes.get(2).status);
		assertEquals(ThemeBean.STATUS_BUY, themes.get(3).status);
		// red is neither first by weight nor the last row saved; of the four rows it has the
		// largest id and the largest version_code.
		assertEquals("com.rendafen.toolbox.theme.red", logic.loadNewThemeBean(context).packageName);
	}

}

/*
 * Tests MainActivity's start-up checks and its top-level controls. The market check reveals the
 * theme tab and coin balance on the next launch, and the version check posts an update
 * notification. The settings button, the back-key exit dialog, the rating dialog and the drawer of
 * installed themes are tested as well.
 */
package com.rendafen.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.rendafen.toolbox.logic.AssistiveTouchLogic;
import com.rendafen.toolbox.logic.MarketLogic;
import com.rendafen.toolbox.logic.ThemeLogic;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

public class MainScreenTest extends AppSetup {

	MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void marketCheckTurnsOnThemeTabAndBalance() throws Exception {
		row("t_key_value", "key", "market_pass_official", "value", "1");
		MainActivity a = launch();
		// On the first launch the check has not finished yet, so only one page exists and the
		// theme tab and coin row stay hidden.
		assertEquals(1, ((ViewPager) a.findViewById(R.id.pager)).getAdapter().getCount());
		assertEquals(View.GONE, a.findViewById(R.id.tab_theme).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.lay_my_coins).getVisibility());
		// Waits for the background check to record the pass, then launches again to see its
		// effect.
		await(() -> MarketLogic.isOfferEnable(app));

		a = launch();
		assertEquals(2, ((ViewPager) a.findViewById(R.id.pager)).getAdapter().getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.tab_theme).getVisibility());
		assertTrue(a.getPoint() >= 0);
		assertEquals(String.valueOf(a.getPoint()), ((TextView) a.findViewById(R.id.tv_my_coins)).getText().toString());
	}

	@Test
	public void versionCheckNotifiesANewerVersion() throws Exception {
		// The published row's version_code of 99 is above the installed build, so exactly one
		// update notification is expected.
		row("t_app2", "package_name", app.getPackageName(), "publish", 1, "version_code", 99, "version_name", "9.9");
		launch();
		await(() -> notifications() == 1);
	}

	/** A real down + up at the view's centre, dispatched through the window. */
	static void tap(Activity a, View v) {
		int[] xy = new int[2];
		v.getLocationInWindow(xy);
		// Computes the view's centre in window coordinates: a view at x = 10 with width 40 is
		// tapped at 10 + 20 = 30. Sending the events through the decor view tests the window's own
		// hit testing.
		float x = xy[0] + v.getWidth() / 2f, y = xy[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void settingsButtonAndBackExitDialog() {
		MainActivity a = launch();
		// Advances the main looper's clock six seconds, so delayed start-up work has run before
		// the tap.
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		tap(a, a.findViewById(R.id.btn_setting));
		assertEquals(SettingsActivity.class.getName(), started(a));
		// A full back press must not finish the activity. It opens a confirm dialog, and only that
		// dialog's positive button sets isFinish and finishes.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(a.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(a.isFinish);
		assertTrue(a.isFinishing());
	}

	@Test
	public void rateDialogSharesAndRates() {
		// Stores an install_time_1 of 1, far in the past, so the launch shows the rate dialog that
		// the test reads next.
		config().edit().putLong("install_time_1", 1).commit();
		MainActivity a = launch();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The neutral button shares through ACTION_SEND. The positive button opens the store page
		// and records rated in config.
		d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		assertEquals(Intent.ACTION_SEND, next(a).getAction());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("market://details?id=" + app.getPackageName(), next(a).getDataString());
		assertTrue(config().getBoolean("rated", false));
	}

	@Test
	public void drawerAppliesThemesAndGuardsLongPress() {
		// Installs a fake theme package, so the drawer lists it at position 1 after the default
		// theme at position 0.
		PackageInfo blue = new PackageInfo();
		blue.packageName = "com.rendafen.toolbox.theme.blue";
		blue.applicationInfo = new ApplicationInfo();
		blue.applicationInfo.packageName = blue.packageName;
		shadowOf(app.getPackageManager()).installPackage(blue);
		MainActivity a = launch();
		GridView gv = a.findViewById(R.id.gv_my_themes);
		View row = gv.getAdapter().getView(0, null, gv);
		assertEquals(app.getString(R.string.default_theme), ((TextView) row.findViewById(R.id.tv_name)).getText().toString());

		gv.performItemClick(null, 1, 0);
		assertEquals(blue.packageName, ThemeLogic.getInstance(app).getThemePackageName(app));
		assertNull(shadowOf(app).getNextStartedService());
		AssistiveTouchLogic.getInstance().setAssistantTouchEnable(app, true);
		gv.performItemClick(null, 1, 0);
		assertEquals(RelaxedTouchService.class.getName(), service());
		// Long-pressing either the default theme or the theme in use is refused with a toast.
		// ShadowToast.reset clears the previous toast, so each round checks its own message.
		for (int i = 0; i < 2; i++) {
			ShadowToast.reset();
			gv.getOnItemLongClickListener().onItemLongClick(gv, null, i, 0);
			assertEquals(app.getString(R.string.toast_error_delete_theme), ShadowToast.getTextOfLatestToast());
		}
		// After the switch back to the default theme, the blue theme is no longer in use, so a
		// long press asks to uninstall it through ACTION_DELETE.
		gv.performItemClick(null, 0, 0);
		gv.getOnItemLongClickListener().onItemLongClick(gv, null, 1, 0);
		Intent delete = next(a);
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:" + blue.packageName, delete.getDataString());
	}
}

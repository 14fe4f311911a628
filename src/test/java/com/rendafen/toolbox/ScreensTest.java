/*
 * Exercises the app's screens: settings switches and links, the guide pager, the recommend and
 * uninstall screens, the screenshot preview and screenshot guide dialogs, and the check on the
 * Document file. Each test builds an activity, clicks views by id and then asserts one of three
 * things: a preference read back through AssistiveTouchLogic, the device-admin state, or the
 * intent the click launched. The started intents are read through next and started, which come
 * with app from AppSetup. The last test shows that a screen finishes at once when the Document
 * file in the app's data directory is missing.
 */
package com.rendafen.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.rendafen.toolbox.logic.AssistiveTouchLogic;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class ScreensTest extends AppSetup {
	/**
	 * activeAdmin marks this component active in the shadow DevicePolicyManager, so the code paths
	 * that remove the admin have something to remove.
	 */
	ComponentName admin = new ComponentName("com.rendafen.toolbox", LockScreenAdmin.class.getName());

	DevicePolicyManager activeAdmin() {
		DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
		shadowOf(dpm).setActiveAdmin(admin);
		return dpm;
	}

	@Test
	public void settingsEntries() {
		ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class).setup();
		SettingsActivity a = c.get();
		// Clicking auto open turns it off, so it is on by default; invert color is off by default
		// and the click turns it on.
		a.findViewById(R.id.cb_auto_open).performClick();
		assertFalse(AssistiveTouchLogic.getInstance().isAutoOpenEnable(app));
		a.findViewById(R.id.cb_invert_color).performClick();
		assertTrue(AssistiveTouchLogic.getInstance().isInvertColor(app));

		// With no active admin, the switch asks the system to add one.
		a.findViewById(R.id.cb_lock_screen_admin).performClick();
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, next(a).getAction());
		DevicePolicyManager dpm = activeAdmin();
		// The pause and resume let the screen take up the admin that is now active, so the second
		// click takes the removal path.
		c.pause().resume();
		a.findViewById(R.id.cb_lock_screen_admin).performClick();
		assertFalse(dpm.isAdminActive(admin));

		a.findViewById(R.id.tv_how_to_uninstall).performClick();
		Intent how = next(a);
		assertEquals(HowToUninstallActivity.class.getName(), how.getComponent().getClassName());
		// The from_setting extra must be true when the uninstall guide is opened from settings.
		assertTrue(how.getBooleanExtra("from_setting", false));
		a.findViewById(R.id.tv_uninstall).performClick();
		assertEquals(UninstallActivity.class.getName(), started(a));
		a.findViewById(R.id.tv_app_recommend).performClick();
		assertEquals(AppRecommendActivity.class.getName(), started(a));
	}

	@Test
	public void guideRecommendAndUninstall() {
		GuideActivity g = Robolectric.buildActivity(GuideActivity.class).setup().get();
		// The guide pager is expected to hold exactly 6 pages.
		assertEquals(6, ((ViewPager) g.findViewById(R.id.pager)).getAdapter().getCount());

		AppRecommendActivity r = Robolectric.buildActivity(AppRecommendActivity.class).setup().get();
		r.findViewById(R.id.app_recommend_fm).performClick();
		assertEquals("market://details?id=com.shere.livewallpapers.fm.main", next(r).getDataString());

		// Starting UninstallActivity must both remove the active admin and request removal of this
		// app's package, then finish.
		DevicePolicyManager dpm = activeAdmin();
		UninstallActivity u = Robolectric.buildActivity(UninstallActivity.class).setup().get();
		assertFalse(dpm.isAdminActive(admin));
		assertEquals("package:" + app.getPackageName(), next(u).getDataString());
		assertTrue(u.isFinishing());
	}

	@Test
	public void screenshotMarkedNotCorrectFlipsInvertColor() throws Exception {
		File png = new File(app.getCacheDir(), "shot.png");
		FileOutputStream out = new FileOutputStream(png);
		// A real 4x4 PNG is written, so the preview has a file it can decode at the
		// screenshot_filepath path.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Intent intent = new Intent(app, ScreenshotPreviewActivity.class).putExtra("screenshot_filepath", png.getPath());
		ScreenshotPreviewActivity a = Robolectric.buildActivity(ScreenshotPreviewActivity.class, intent).setup().get();

		a.findViewById(R.id.iv_screenshot_preview).performClick();
		// Choosing the negative button in the preview's dialog turns invert color from its default
		// false to true and closes the preview.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_negative).performClick();

		assertTrue(AssistiveTouchLogic.getInstance().isInvertColor(app));
		assertTrue(a.isFinishing());
	}

	@Test
	public void screenshotGuideClosesOnBack() {
		ScreenshotGuideActivity a = Robolectric.buildActivity(ScreenshotGuideActivity.class).setup().get();
		Dialog d = ShadowDialog.getLatestDialog();
		// Both the down and up events are sent because a dialog acts on back only when the key is
		// released after a tracked press. Idling then lets the dismissal and the finish run.
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
		assertFalse(d.isShowing());
		assertTrue(a.isFinishing());
	}

	@Test
	public void screensCloseWithoutTheDocumentFile() {
		new File(app.getFilesDir().getParent(), "Document").delete();
		assertTrue(Robolectric.buildActivity(SettingsActivity.class).setup().get().isFinishing());
	}
}

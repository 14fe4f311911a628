/*
 * Drives the control-panel and theme-shop screens of MainActivity. The first test toggles the
 * assistive-touch switch and opens each entry. The second seeds theme rows and an OfferWall
 * balance, then checks three cases: a free theme applies at once, a priced theme is refused or
 * bought depending on the balance, and a theme already bought downloads again without being
 * charged twice.
 */
package com.rendafen.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.offerwall.OfferWall;
import com.rendafen.toolbox.common.DownloadService;
import com.rendafen.toolbox.common.bean.DownloadTask;
import com.rendafen.toolbox.logic.AssistiveTouchLogic;
import com.rendafen.toolbox.logic.ThemeLogic;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class FragmentsTest extends AppSetup {

	@Test
	public void controlPanelSwitchAndEntries() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first click enables assistive touch and starts RelaxedTouchService. The second click
		// disables it, and the same service must then be reported as stopped.
		a.findViewById(R.id.cb_enable).performClick();
		assertTrue(AssistiveTouchLogic.getInstance().isAssistantTouchEnable(app));
		assertEquals(RelaxedTouchService.class.getName(), service());
		a.findViewById(R.id.cb_enable).performClick();
		assertFalse(AssistiveTouchLogic.getInstance().isAssistantTouchEnable(app));
		assertEquals(RelaxedTouchService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

		a.findViewById(R.id.lay_custom_action).performClick();
		assertEquals(CustomActionActivity.class.getName(), started(a));
		a.findViewById(R.id.lay_app_launcher).performClick();
		assertEquals(AppLauncherChooseActivity.class.getName(), started(a));
		a.findViewById(R.id.lay_guide).performClick();
		assertEquals(GuideActivity.class.getName(), started(a));
		a.findViewById(R.id.lay_my_themes).performClick();
		assertTrue(((SlidingDrawer) a.findViewById(R.id.sliding_drawer)).isOpened());
	}

	@Test
	public void themeShopAppliesOrBuysWithinTheBalance() throws Exception {
		OfferWall wall = OfferWall.getInstance(app);
		// Spends the whole current balance, so the wall starts at zero whatever earlier tests left
		// behind.
		wall.spendPoints(wall.queryPoints());
		// Sets up the market pass both in the store and in local config before the activity is
		// built.
		row("t_key_value", "key", "market_pass_official", "value", "1");
		config().edit().putBoolean("market_pass", true).commit();
		// The row with weight 2 is the app's own package and has no gold price; the row with
		// weight 1 costs 30. The clicks below expect the own theme at position 0 and the priced
		// one at position 1.
		row("t_theme", "id", 1, "package_name", app.getPackageName(), "e_name", "Classic", "weight", 2);
		row("t_theme", "id", 2, "package_name", "com.rendafen.toolbox.theme.gold", "e_name", "Gold", "weight", 1, "gold", 30);
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView lv = a.findViewById(R.id.lv_themes);
		await(() -> lv.getAdapter() != null);

		// Sets a different theme and enables assistive touch first. Clicking position 0 must then
		// both switch the theme back and restart the service.
		ThemeLogic.getInstance(app).setThemePackageName(app, "x");
		AssistiveTouchLogic.getInstance().setAssistantTouchEnable(app, true);
		lv.performItemClick(null, 0, 0);
		assertEquals(app.getPackageName(), ThemeLogic.getInstance(app).getThemePackageName(app));
		assertEquals(RelaxedTouchService.class.getName(), service());

		lv.performItemClick(null, 1, 0);
		// With a balance of zero, the 30-gold theme is refused with a toast and no download
		// starts.
		assertEquals(app.getString(R.string.toast_not_enough_gold, 30), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedService());

		// The points are awarded outside the activity. The offer button's change message makes the
		// activity read the balance again, so buying for 30 leaves 50 - 30 = 20 both in the
		// activity and on the wall.
		wall.awardPoints(50);
		a.findViewById(R.id.btn_offer).performClick();
		ShadowLooper.idleMainLooper();
		lv.performItemClick(null, 1, 0);
		assertEquals(20, a.getPoint());
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
		assertEquals(DownloadTask.DONE_ACTION_INSTALL, ((DownloadTask) download.getSerializableExtra("download_task")).getDoneAction());
		ShadowLooper.idleMainLooper();
		assertEquals(20, wall.queryPoints());
		TextView status = lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_status);
		assertEquals(app.getString(R.string.theme_bought), status.getText().toString());

		// A theme already bought is downloaded again without a charge, so the balance stays at 20.
		lv.performItemClick(null, 1, 0);
		assertEquals(DownloadService.class.getName(), service());
		ShadowLooper.idleMainLooper();
		assertEquals(20, a.getPoint());
		assertEquals(20, wall.queryPoints());
	}
}

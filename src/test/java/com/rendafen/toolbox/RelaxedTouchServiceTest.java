/*
 * Tests RelaxedTouchService's floating button and panel through the windows the service adds to
 * the shadow window manager. start() creates the service, runs the looper and takes the most
 * recently added window as the button; openPanel taps that button. find and texts walk the visible
 * view tree to locate labels. The tests cover panel contents, icon actions, long-press
 * reassignment, the recent-tasks, settings and apps sub-panels, closing the panel, gesture actions
 * and starting from the Application.
 */
package com.rendafen.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rendafen.toolbox.bean.Action;
import com.rendafen.toolbox.bean.MainPanelBean;
import com.rendafen.toolbox.logic.AssistiveTouchLogic;
import com.rendafen.toolbox.logic.MainPanelLogic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowResolveInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RelaxedTouchServiceTest {
	Application app;
	RelaxedTouchService service;
	View button;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Creates the same Document file as AppSetup, because this class does not extend it.
		new File(app.getFilesDir().getParent(), "Document").createNewFile();
	}

	void start() {
		service = Robolectric.buildService(RelaxedTouchService.class).create().startCommand(0, 0).get();
		idle(0);
		button = windows().get(windows().size() - 1);
	}

	static void idle(long ms) {
		// idleFor advances the paused main looper's clock, so delayed runnables such as long-press
		// timeouts fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void touch(View v, int action) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, 1, 0));
	}

	static void tap(View v) {
		touch(v, MotionEvent.ACTION_DOWN);
		touch(v, MotionEvent.ACTION_UP);
		idle(500);
	}

	static void press(View v) {
		touch(v, MotionEvent.ACTION_DOWN);
		// Holding for 1500 ms before the up event exceeds the platform's long-press timeout, so
		// the touch counts as a long press.
		idle(1500);
		touch(v, MotionEvent.ACTION_UP);
		idle(500);
	}

	List<View> windows() {
		return ((ShadowWindowManagerImpl) Shadow.extract(service.windowManager)).getViews();
	}

	static void collect(View v, List<TextView> out) {
		// Skips hidden views and their subtrees, so only labels a user could see are collected, in
		// depth-first order.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView)
			out.add((TextView) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}

	static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		for (TextView tv : textViews(root))
			texts.add(tv.getText().toString());
		return texts;
	}

	static List<TextView> textViews(View root) {
		List<TextView> views = new ArrayList<TextView>();
		collect(root, views);
		return views;
	}

	static TextView find(View root, String text) {
		for (TextView tv : textViews(root))
			if (tv.getText().toString().equals(text))
				return tv;
		// On failure, lists every visible text to show what the panel offered instead.
		throw new AssertionError("no " + text + " in " + texts(root));
	}

	void openPanel() {
		tap(button);
		idle(100);
	}

	@Test
	public void tapOpensPanelWithBothPages() {
		// The sticky battery broadcast, level 42 of scale 100, is in place before start, so the
		// panel is expected to show 42%.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 42).putExtra(BatteryManager.EXTRA_SCALE, 100));
		start();
		assertEquals(1, windows().size());
		assertEquals(View.VISIBLE, button.getVisibility());
		openPanel();
		assertTrue(windows().contains(service.floatingDialog));
		// The floating button stays hidden while the panel is open.
		assertEquals(View.GONE, button.getVisibility());
		List<String> texts = texts(service.floatingDialog);
		assertTrue(texts.contains("截屏"));
		assertTrue(texts.contains("相机"));
		assertTrue(texts.contains("42%"));
		// Some visible text must look like a clock time of the form hh:mm.
		assertTrue(texts.toString().matches(".*\\d\\d:\\d\\d.*"));
		assertEquals(18, service.panels.get(R.id.lay_main_custom).size());
	}

	@Test
	public void iconTapRunsItsType() {
		start();
		openPanel();
		tap(find(service.floatingDialog, "主屏幕"));
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, intent.getAction());
		assertTrue(intent.hasCategory(Intent.CATEGORY_HOME));
		assertNull(service.floatingDialog);
	}

	@Test
	public void longPressOpensChooserForThatSlot() {
		start();
		openPanel();
		View camera = find(service.floatingDialog, "相机");
		long t = SystemClock.uptimeMillis();
		// A touch that moves 59 px and is released after one second must not count as a long
		// press. The later press, which does not move, does count and opens the chooser for that
		// slot with PANEL_SECOND and index 2.
		camera.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		camera.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 60, 1, 0));
		camera.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 60, 1, 0));
		camera.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 60, 1, 0));
		idle(1500);
		assertNull(shadowOf(app).getNextStartedActivity());
		press(camera);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(MainPanelChooseActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(MainPanelLogic.PANEL_SECOND, intent.getIntExtra("panel", -1));
		assertEquals(2, ((MainPanelBean) intent.getSerializableExtra("main_panel_bean")).index);
	}

	@Test
	public void choiceShowsInPanelAfterRestart() {
		AssistiveTouchLogic.getInstance().setAssistantTouchEnable(app, true);
		MainPanelBean bean = new MainPanelBean();
		bean.index = 3;
		// Opens the chooser for slot 3 of the main panel and picks the camera item. The activity
		// finishes and restarts the service, and a fresh start then shows the choice in
		// btn_main_panel_3.
		Intent intent = new Intent(app, MainPanelChooseActivity.class).putExtra("main_panel_bean", bean).putExtra("panel", MainPanelLogic.PANEL_MAIN);
		MainPanelChooseActivity activity = Robolectric.buildActivity(MainPanelChooseActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lv_main_panel_item);
		list.performItemClick(null, MainPanelBean.TYPE_CAMERA, 0);
		assertTrue(activity.isFinishing());
		assertEquals(RelaxedTouchService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(RelaxedTouchService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		start();
		openPanel();
		assertEquals("相机", ((TextView) service.floatingDialog.findViewById(R.id.btn_main_panel_3)).getText().toString());
	}

	@Test
	public void recentTasksIconOpensRecentWindow() {
		start();
		openPanel();
		tap(find(service.floatingDialog, "最近任务"));
		// The recent-tasks view is the newest window, and with no recent tasks it shows
		// tv_no_recent. The back key removes that window and shows the button again.
		View window = windows().get(windows().size() - 1);
		assertEquals(View.VISIBLE, window.getVisibility());
		assertEquals(View.VISIBLE, window.findViewById(R.id.tv_no_recent).getVisibility());
		assertEquals(View.GONE, button.getVisibility());
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(windows().contains(window));
		assertEquals(View.VISIBLE, button.getVisibility());
	}

	@Test
	public void settingsPanelTapToggles() {
		start();
		openPanel();
		tap(find(service.floatingDialog, "设置"));
		AdapterView<?> grid = (AdapterView<?>) service.floatingDialog.findViewById(R.id.gv_setting);
		TextView brightness = find(grid, "亮度");
		int before = AssistiveTouchLogic.getInstance().getScreenBrightness(app);
		// The brightness tile changes the stored screen brightness, starts
		// ScreenBrightUpdateActivity and closes the panel.
		grid.performItemClick(brightness, grid.getPositionForView(brightness), 0);
		assertTrue(AssistiveTouchLogic.getInstance().getScreenBrightness(app) != before);
		assertEquals(ScreenBrightUpdateActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertNull(service.floatingDialog);
	}

	@Test
	public void appsPanelDropsHiddenAndReloadsOnChange() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, ShadowResolveInfo.newResolveInfo("Alpha", "com.example.a", "com.example.a.Main"));
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, ShadowResolveInfo.newResolveInfo("Beta", "com.example.b", "com.example.b.Main"));
		ComponentName a = new ComponentName("com.example.a", "com.example.a.Main");
		ComponentName b = new ComponentName("com.example.b", "com.example.b.Main");
		AssistiveTouchLogic logic = AssistiveTouchLogic.getInstance();
		// Two launcher apps are registered and Beta is hidden before start, so the apps grid must
		// list only Alpha.
		logic.saveHideAppLauncher(app, b);
		start();
		openPanel();
		tap(find(service.floatingDialog, "应用"));
		AdapterView<?> grid = (AdapterView<?>) service.floatingDialog.findViewById(R.id.gv_app_launcher);
		assertTrue(texts(grid).contains("Alpha"));
		assertFalse(texts(grid).contains("Beta"));
		// Swapping the hidden app and sending ACTION_APP_LAUNCHER_CHANGED makes the open grid
		// reload. Alpha disappears, and clicking Beta launches Beta's component.
		logic.deleteHidedAppLauncher(app, b);
		logic.saveHideAppLauncher(app, a);
		app.sendBroadcast(new Intent(RelaxedTouchService.ACTION_APP_LAUNCHER_CHANGED));
		idle(100);
		assertFalse(texts(grid).contains("Alpha"));
		TextView beta = find(grid, "Beta");
		grid.performItemClick(beta, grid.getPositionForView(beta), 0);
		assertEquals(b, shadowOf(app).getNextStartedActivity().getComponent());
	}

	@Test
	public void backOrOutsideTapClosesPanel() {
		start();
		openPanel();
		View panel = service.floatingDialog;
		// Back closes the panel and shows the button again. A click on the panel root, which
		// stands for a tap outside the panel, closes it too.
		panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(service.floatingDialog);
		assertFalse(windows().contains(panel));
		assertEquals(View.VISIBLE, button.getVisibility());
		openPanel();
		service.floatingDialog.performClick();
		assertNull(service.floatingDialog);
	}

	@Test
	public void chosenGestureActionRunsOnButton() {
		Intent intent = new Intent(app, CustomActionChooseActivity.class).putExtra("type", Action.TYPE_LONG_CLICK);
		CustomActionChooseActivity activity = Robolectric.buildActivity(CustomActionChooseActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lv_custom_action);
		// Choosing list position ACTION_LOCK_SCREEN - 1 for the long-click gesture makes a long
		// press on the button ask for device-admin rights through ACTION_ADD_DEVICE_ADMIN.
		list.performItemClick(null, Action.ACTION_LOCK_SCREEN - 1, 0);
		start();
		press(button);
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, shadowOf(app).getNextStartedActivity().getAction());
	}

	@Test
	public void applicationStartsServiceWhenEnabled() {
		// No service starts before the flag is set. Calling app.onCreate again after enabling must
		// start RelaxedTouchService.
		assertNull(shadowOf(app).getNextStartedService());
		AssistiveTouchLogic.getInstance().setAssistantTouchEnable(app, true);
		app.onCreate();
		assertEquals(RelaxedTouchService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}

/*
 * Keeps a draggable floating button above other apps and, on tap, double tap or long press, runs
 * the action the user assigned to that gesture: open a full-screen panel, go home, go back, take a
 * screenshot, lock the screen or show recent tasks. The panel is a second overlay window that is
 * rebuilt on every open and removed by closePanel. While the panel is shown the button is hidden,
 * and every path that removes the panel shows the button again. The list of launchable apps is
 * loaded at creation and reloaded on ACTION_APP_LAUNCHER_CHANGED, and battery broadcasts feed
 * RelaxedTouchLogic. Back and screenshot run root shell commands on worker threads, and screenshot
 * results return to the main thread through handler.
 */
package com.rendafen.toolbox;

import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.chrisplus.rootmanager.RootManager;
import com.rendafen.toolbox.adapter.AppLauncherAdapter;
import com.rendafen.toolbox.adapter.MainPanelAdapter;
import com.rendafen.toolbox.adapter.SettingChooseAdapter;
import com.rendafen.toolbox.bean.Action;
import com.rendafen.toolbox.bean.AppLauncher;
import com.rendafen.toolbox.bean.IconBean;
import com.rendafen.toolbox.bean.MainPanelBean;
import com.rendafen.toolbox.bean.SettingBean;
import com.rendafen.toolbox.common.utils.AndroidUtils;
import com.rendafen.toolbox.common.utils.ApplicationUtils;
import com.rendafen.toolbox.logic.AssistiveTouchLogic;
import com.rendafen.toolbox.logic.MainPanelLogic;
import com.rendafen.toolbox.logic.RelaxedTouchLogic;
import com.rendafen.toolbox.logic.ThemeLogic;
import com.rendafen.toolbox.ui.WindowView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 悬浮按钮和它的面板
 */
public class RelaxedTouchService extends Service {
	/** 应用面板中隐藏的应用有变化 */
	public static final String ACTION_APP_LAUNCHER_CHANGED = "com.rendafen.toolbox.ACTION_APP_LAUNCHER_CHANGED";

	/**
	 * Set in onCreate and used for both the button window and the panel window, so it must exist
	 * before initTouchButton or openPanel run.
	 */
	public WindowManager windowManager;
	/** 面板，打开时才有 */
	public WindowView floatingDialog;
	/**
	 * This class only clears these two maps, at the start of each openPanel, so nothing from an
	 * earlier panel stays in them.
	 */
	public HashMap<Integer, IconBean> iconBeans = new HashMap<Integer, IconBean>();
	public HashMap<Integer, ArrayList<IconBean>> panels = new HashMap<Integer, ArrayList<IconBean>>();

	private View touchButton;
	/**
	 * Holds the button's window position; onDown reads it and onScroll writes it, so each drag
	 * starts from where the button was last placed.
	 */
	private LayoutParams touchParams;
	/**
	 * Each loadAppLaunchers replaces this with a new list instead of changing it in place, and
	 * openPanel hands the current list to a new adapter.
	 */
	private ArrayList<AppLauncher> appLaunchers = new ArrayList<AppLauncher>();
	/**
	 * Non-null only while the panel is open, so loadAppLaunchers pushes a reload into the visible
	 * grid only then.
	 */
	private AppLauncherAdapter appLauncherAdapter;
	/**
	 * Created with the service on its main thread, so runnables posted from worker threads run
	 * where views and toasts can be touched.
	 */
	private Handler handler = new Handler();

	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			// Converts the battery broadcast to a percentage: level 45 with scale 50 gives 45 *
			// 100 / 50 = 90. A scale of zero or less passes level through unchanged, which also
			// avoids dividing by zero.
			RelaxedTouchLogic.getInstance().setBatteryPercent(scale > 0 ? level * 100 / scale : level);
		}
	};

	private BroadcastReceiver appLauncherReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadAppLaunchers();
		}
	};

	/**
	 * Stops the service, then starts it again only if the assistive touch setting is on, so this
	 * call also removes the button when the setting is off. A fresh onCreate rebuilds the button
	 * with the current theme drawable.
	 */
	public static void restart(Context context) {
		Intent intent = new Intent(context, RelaxedTouchService.class);
		context.stopService(intent);
		if (AssistiveTouchLogic.getInstance().isAssistantTouchEnable(context)) {
			context.startService(intent);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Used only as a started service; binding returns no interface.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// ACTION_BATTERY_CHANGED is sticky, so registering delivers the current value at once and
		// the percentage is set before the first panel opens.
		registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		registerReceiver(appLauncherReceiver, new IntentFilter(ACTION_APP_LAUNCHER_CHANGED));
		// The app list is loaded before the button appears, so it is ready for the first panel.
		loadAppLaunchers();
		initTouchButton();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed, and onCreate
		// then adds the button again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(batteryReceiver);
		unregisterReceiver(appLauncherReceiver);
		// closePanel runs first so an open panel window is removed as well; the button added in
		// onCreate is removed last.
		closePanel();
		windowManager.removeView(touchButton);
	}

	private void initTouchButton() {
		touchButton = LayoutInflater.from(this).inflate(R.layout.layout_touch_button, null);
		touchButton.setBackgroundDrawable(ThemeLogic.getInstance(this).getThemeDrawable(this, "ic_touch_button"));
		touchParams = new LayoutParams();
		touchParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
		// The button never takes key focus, and touches outside it go on to the app beneath.
		touchParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
		touchParams.format = PixelFormat.TRANSLUCENT;
		touchParams.gravity = Gravity.LEFT | Gravity.TOP;
		touchParams.width = LayoutParams.WRAP_CONTENT;
		touchParams.height = LayoutParams.WRAP_CONTENT;
		// Starts at the left edge, half way down; on a screen 1920 pixels high, y is 960.
		touchParams.y = getResources().getDisplayMetrics().heightPixels / 2;
		// 单击、双击、长按执行设置的动作，拖动移动位置
		final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			private int downX;
			private int downY;

			@Override
			public boolean onDown(MotionEvent e) {
				// Stores the window position at the start of each gesture; onScroll adds the
				// finger's total travel to it instead of summing per-event deltas.
				downX = touchParams.x;
				downY = touchParams.y;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Raw screen coordinates keep the offset correct while the window itself moves.
				// Starting at (0, 960) and dragging 30 right and 40 up gives (30, 920).
				touchParams.x = downX + (int) (e2.getRawX() - e1.getRawX());
				touchParams.y = downY + (int) (e2.getRawY() - e1.getRawY());
				windowManager.updateViewLayout(touchButton, touchParams);
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				runAction(Action.TYPE_CLICK);
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				runAction(Action.TYPE_DOUBLE_CLICK);
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				runAction(Action.TYPE_LONG_CLICK);
			}
		});
		touchButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch goes through the detector. Returning true from onDown is what lets
				// the later scroll and tap events reach this view.
				return gestureDetector.onTouchEvent(event);
			}
		});
		windowManager.addView(touchButton, touchParams);
	}

	public void hideiphoneTouchButton() {
		touchButton.setVisibility(View.GONE);
	}

	public void showiphoneTouchButton() {
		touchButton.setVisibility(View.VISIBLE);
	}

	private void runAction(int gesture) {
		// The action bound to the gesture is looked up on every touch, so a changed setting
		// applies without a restart; action values not listed here do nothing.
		switch (AssistiveTouchLogic.getInstance().getClickAction(this, gesture).action) {
		case Action.ACTION_OPEN_PANEL:
			openPanel();
			break;
		case Action.ACTION_HOME:
			goHome();
			break;
		case Action.ACTION_BACK:
			// Sends key code 4, the back key, through a root shell on a worker thread.
			runRootCommand("input keyevent 4");
			break;
		case Action.ACTION_SCREENSHOT:
			screenshot();
			break;
		case Action.ACTION_LOCK_SCREEN:
			lockScreen();
			break;
		case Action.ACTION_RECENT_TASKS:
			new RecentTasksWindow(this).open();
			break;
		default:
			break;
		}
	}

	/** 每次打开都重建面板，时间和电量才是新的 */
	private void openPanel() {
		// Removes any panel still on screen so that only one panel window exists, and empties the
		// icon maps before the new views are built.
		closePanel();
		iconBeans.clear();
		panels.clear();
		floatingDialog = (WindowView) LayoutInflater.from(this).inflate(R.layout.layout_window_panel, null);
		// The back key pressed on the panel window closes it.
		floatingDialog.setOnWindowKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					closePanel();
					return true;
				}
				return false;
			}
		});
		// A tap outside lay_dialog reaches this listener and closes the panel.
		floatingDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closePanel();
			}
		});
		View layoutDialog = floatingDialog.findViewById(R.id.lay_dialog);
		// 面板内的点击不关闭面板
		layoutDialog.setClickable(true);
		layoutDialog.setBackgroundDrawable(ThemeLogic.getInstance(this).getThemeDrawable(this, "bg_panel"));

		GridView gvSetting = (GridView) floatingDialog.findViewById(R.id.gv_setting);
		ArrayList<SettingBean> settingBeans = new ArrayList<SettingBean>();
		// Makes one SettingBean per entry in SettingBean.TYPES, in that order, so the grid shows
		// every toggle.
		for (int type : SettingBean.TYPES) {
			SettingBean settingBean = new SettingBean();
			settingBean.type = type;
			settingBeans.add(settingBean);
		}
		gvSetting.setAdapter(new SettingChooseAdapter(settingBeans));
		gvSetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SettingBean settingBean = (SettingBean) parent.getItemAtPosition(position);
				// 有的开关会打开界面，先关闭面板
				closePanel();
				RelaxedTouchLogic.getInstance().toggleSetting(getApplicationContext(), settingBean.type);
			}
		});

		GridView gvAppLauncher = (GridView) floatingDialog.findViewById(R.id.gv_app_launcher);
		// A new adapter over the current list is made on each open; loadAppLaunchers updates it
		// while it is non-null.
		appLauncherAdapter = new AppLauncherAdapter(this, appLaunchers);
		gvAppLauncher.setAdapter(appLauncherAdapter);
		gvAppLauncher.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Targets the exact activity that was resolved as launchable, using MAIN and
				// LAUNCHER as a home-screen tap would; startNewTask adds the new-task flag.
				ActivityInfo activityInfo = ((AppLauncher) parent.getItemAtPosition(position)).resolveInfo.activityInfo;
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
				intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				startNewTask(intent);
				closePanel();
			}
		});

		// Full screen and, unlike the button, focusable, so this window receives the back key
		// handled above.
		LayoutParams params = new LayoutParams();
		params.type = LayoutParams.TYPE_SYSTEM_ALERT;
		params.format = PixelFormat.TRANSLUCENT;
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.MATCH_PARENT;
		params.windowAnimations = android.R.style.Animation_Dialog;
		windowManager.addView(floatingDialog, params);
		// 页面在布局时由MainPanelAdapter从floatingDialog中找到ViewPager
		MainPanelAdapter adapter = new MainPanelAdapter(this);
		((ViewPager) floatingDialog.findViewById(R.id.lay_main_custom)).setAdapter(adapter);
		// The button is hidden only after the panel window has been added; closePanel shows it
		// again.
		hideiphoneTouchButton();
	}

	private void closePanel() {
		// The null check makes this do nothing when no panel is open, so it can be called before
		// actions, in openPanel and in onDestroy.
		if (floatingDialog != null) {
			windowManager.removeView(floatingDialog);
			floatingDialog = null;
			// Dropping the adapter stops loadAppLaunchers from updating a grid that is no longer
			// on screen.
			appLauncherAdapter = null;
			showiphoneTouchButton();
		}
	}

	/** 面板中切换到设置或应用面板 */
	private void showSubPanel(int id) {
		// Hides the page view and shows one of the two grids. The panel is rebuilt on the next
		// open, so the main page comes back then.
		floatingDialog.findViewById(R.id.lay_main_custom).setVisibility(View.GONE);
		floatingDialog.findViewById(id).setVisibility(View.VISIBLE);
	}

	/** 可以启动的应用，去掉隐藏的 */
	private void loadAppLaunchers() {
		// Skips apps whose launcher component is in the hidden list; a match needs both package
		// name and class name.
		ArrayList<ComponentName> hidedAppLaunchers = AssistiveTouchLogic.getInstance().queryHidedAppLaunchers(this);
		PackageManager pm = getPackageManager();
		// A new list, so a list held by a live adapter is swapped through setAppLaunchers instead
		// of being changed underneath it.
		appLaunchers = new ArrayList<AppLauncher>();
		for (ResolveInfo resolveInfo : ApplicationUtils.getLaunchableApps(this)) {
			if (hidedAppLaunchers.contains(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name))) {
				continue;
			}
			AppLauncher appLauncher = new AppLauncher();
			appLauncher.resolveInfo = resolveInfo;
			appLauncher.label = resolveInfo.loadLabel(pm).toString();
			appLaunchers.add(appLauncher);
		}
		if (appLauncherAdapter != null) {
			appLauncherAdapter.setAppLaunchers(appLaunchers);
		}
	}

	/** 面板上的图标被点击 */
	public void onClick(View v) {
		// Each icon view carries its MainPanelBean as its tag. Actions that leave the panel close
		// it first, while the settings and apps entries switch pages inside it.
		MainPanelBean mainPanelBean = (MainPanelBean) v.getTag();
		switch (mainPanelBean.type) {
		case MainPanelBean.TYPE_HOME:
			closePanel();
			goHome();
			break;
		case MainPanelBean.TYPE_BACK:
			closePanel();
			runRootCommand("input keyevent 4");
			break;
		case MainPanelBean.TYPE_LOCK_SCREEN:
			closePanel();
			lockScreen();
			break;
		case MainPanelBean.TYPE_RECENT_TASKS:
			closePanel();
			new RecentTasksWindow(this).open();
			break;
		case MainPanelBean.TYPE_SCREENSHOT:
			closePanel();
			screenshot();
			break;
		case MainPanelBean.TYPE_SETTINGS_PANEL:
			showSubPanel(R.id.gv_setting);
			break;
		case MainPanelBean.TYPE_APPS_PANEL:
			showSubPanel(R.id.gv_app_launcher);
			break;
		case MainPanelBean.TYPE_SCREEN_LIGHT:
			closePanel();
			startNewTask(new Intent(this, ScreenLightActivity.class));
			break;
		case MainPanelBean.TYPE_MAIN_SCREEN:
			closePanel();
			// Starts this package's MainActivity by class name.
			startNewTask(new Intent().setClassName(getPackageName(), getPackageName() + ".MainActivity"));
			break;
		case MainPanelBean.TYPE_CAMERA:
			closePanel();
			startNewTask(new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA));
			break;
		// 空项、时间和电量只显示
		default:
			break;
		}
	}

	/** 长按图标选择这一格的功能 */
	public boolean onLongClick(View v) {
		MainPanelBean mainPanelBean = (MainPanelBean) v.getTag();
		// Tells the two pages apart by the icon's resource entry name: ids starting with
		// btn_second_panel_ belong to the second page, all others to the main page.
		boolean second = getResources().getResourceEntryName(v.getId()).startsWith("btn_second_panel_");
		Intent intent = new Intent(this, MainPanelChooseActivity.class);
		// The bean is Serializable, so it travels in the intent together with the page it came
		// from.
		intent.putExtra("main_panel_bean", mainPanelBean);
		intent.putExtra("panel", second ? MainPanelLogic.PANEL_SECOND : MainPanelLogic.PANEL_MAIN);
		closePanel();
		startNewTask(intent);
		return true;
	}

	private void startNewTask(Intent intent) {
		// A service has no activity task of its own, so every activity it starts needs
		// FLAG_ACTIVITY_NEW_TASK. A missing target shows a toast instead of crashing the service.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.error_activity_not_found, Toast.LENGTH_SHORT).show();
		}
	}

	private void goHome() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		// The HOME category resolves to the current home screen app.
		intent.addCategory(Intent.CATEGORY_HOME);
		startNewTask(intent);
	}

	/** 需要Root，在后台执行 */
	private void runRootCommand(final String command) {
		// A new thread is started on each call, so the caller returns at once and commands sent in
		// quick succession can run at the same time.
		new Thread() {
			@Override
			public void run() {
				RootManager.getInstance().runCommand(command);
			}
		}.start();
	}

	private void lockScreen() {
		DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		ComponentName deviceAdmin = new ComponentName(this, LockScreenAdmin.class);
		// Works in three stages: ask for device admin activation, then show the uninstall guide
		// with lock_now while isFirst reports the first lock, and only after that lock directly.
		if (!devicePolicyManager.isAdminActive(deviceAdmin)) {
			// 先激活设备管理器
			Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
			intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, deviceAdmin);
			intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.explanation_device_admin));
			startNewTask(intent);
		} else if (AndroidUtils.isFirst("lock_screen", this)) {
			// 第一次先说明激活后如何卸载
			Intent intent = new Intent(this, HowToUninstallActivity.class);
			intent.putExtra("lock_now", true);
			startNewTask(intent);
		} else {
			devicePolicyManager.lockNow();
		}
	}

	private void screenshot() {
		// When isFirst reports a first use, only the guide opens and nothing is captured.
		if (AndroidUtils.isFirst("screenshot", this)) {
			startNewTask(new Intent(this, ScreenshotGuideActivity.class));
			return;
		}
		// The button is hidden before capture so it is not in the picture; both result paths below
		// show it again.
		hideiphoneTouchButton();
		// Saved under Pictures/Screenshots on external storage and named by local time to the
		// second.
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");
		dir.mkdirs();
		final String filePath = new File(dir, "Screenshot_" + new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date()) + ".png").getAbsolutePath();
		// Read on the main thread before the worker starts, so the setting in effect at tap time
		// is the one applied.
		final boolean invertColor = AssistiveTouchLogic.getInstance().isInvertColor(this);
		new Thread() {
			@Override
			public void run() {
				boolean done = false;
				try {
					// 等面板和按钮从屏幕上消失
					Thread.sleep(500);
					// screencap -p writes a PNG straight to the path. The boolean from RootManager
					// decides between the preview and the root error toast.
					done = RootManager.getInstance().runCommand("screencap -p " + filePath);
					if (done && invertColor) {
						swapRedBlue(filePath);
					}
				} catch (Exception e) {
					// Any exception, including one from swapRedBlue, is treated as a failure.
					e.printStackTrace();
					done = false;
				}
				final boolean ok = done;
				// Switches back to the main thread through handler, since the toast, the button
				// and startActivity must not be used from this worker.
				handler.post(new Runnable() {
					@Override
					public void run() {
						showiphoneTouchButton();
						if (ok) {
							Intent intent = new Intent(RelaxedTouchService.this, ScreenshotPreviewActivity.class);
							intent.putExtra("screenshot_filepath", filePath);
							startNewTask(intent);
						} else {
							Toast.makeText(RelaxedTouchService.this, R.string.error_operation_need_root, Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		}.start();
	}

	/** 有的机器截出的图红蓝颠倒 */
	private static void swapRedBlue(String filePath) throws Exception {
		// Copies the whole image into an int array and recycles the decoded bitmap before building
		// the swapped one, so the two bitmaps are never held at the same time.
		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		bitmap.recycle();
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			// Keeps alpha and green and exchanges the red and blue bytes: 0xFF112233 becomes
			// 0xFF332211. The mask after the shift drops the sign bits that the arithmetic shift
			// copies from alpha.
			pixels[i] = (p & 0xff00ff00) | ((p & 0xff) << 16) | ((p >> 16) & 0xff);
		}
		// ARGB_8888 matches the packed int layout from getPixels. The PNG overwrites the original
		// file, and the quality value of 100 has no effect because PNG is lossless.
		bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(filePath);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}
}

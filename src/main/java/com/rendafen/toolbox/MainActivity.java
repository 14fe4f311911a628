/*
 * Runs the app's main screen: a tab bar that drives a ViewPager, a sliding drawer whose grid lists
 * installed themes, an optional point balance, and a cover view that fades out shortly after
 * launch. onCreate must read offerEnable before initUI, because that flag fixes how many tabs
 * exist, whether the coin row is shown and whether points are loaded. The one handler field both
 * runs the delayed cover fade and receives every OfferLogic reply, and each reply updates mPoint
 * and the coin label. Launch also starts background threads for a market check and a once-a-day
 * version check, and may show a rate dialog. Back opens either a due update prompt or an exit
 * confirmation.
 */
package com.rendafen.toolbox;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.appupdate.ProgressCallback;
import com.appupdate.UpdateChecker;
import com.delisr.analytics.AnalyticsAgent;
import com.rendafen.toolbox.adapter.MainTabsAdapter;
import com.rendafen.toolbox.common.adapter.BaseAdatperImpl;
import com.rendafen.toolbox.common.bean.App;
import com.rendafen.toolbox.common.logic.OperatingLogic;
import com.rendafen.toolbox.common.utils.AndroidUtils;
import com.rendafen.toolbox.common.utils.ApplicationUtils;
import com.rendafen.toolbox.common.utils.LogUtils;
import com.rendafen.toolbox.logic.AssistiveTouchLogic;
import com.rendafen.toolbox.logic.MarketLogic;
import com.rendafen.toolbox.logic.ThemeLogic;
import com.rendafen.toolbox.logic.VersionLogic;
import com.rendafen.toolbox.logic.ad.OfferLogic;
import com.rendafen.toolbox.utils.Trigger;

import java.util.ArrayList;

public class MainActivity extends FragmentActivity implements View.OnClickListener, SlidingDrawer.OnDrawerOpenListener, SlidingDrawer.OnDrawerCloseListener {

	/**
	 * Read once in onCreate. When true there are two tabs (control panel, theme) and a visible
	 * coin row, and points are requested; when false there is one tab and the theme tab and coin
	 * row are hidden.
	 */
	private boolean offerEnable;
	private ViewPager viewPager;
	private MainTabsAdapter tabsAdapter;
	/**
	 * Tab i stands for ViewPager page i: setTabSelected passes its loop index to setCurrentItem,
	 * and onPageSelected uses the page position to index this array, so the order must match the
	 * pages of MainTabsAdapter.
	 */
	private View[] tabs;

	private SlidingDrawer slidingDrawer;
	private GridView gvMyThemes;
	/**
	 * Built on the first onStart and then reused; later onStart calls only swap in a freshly
	 * loaded theme list.
	 */
	private Adapter adapter;

	private TextView tvMyCoins;
	private boolean coverAdShowing;

	/**
	 * Point balance. -1 means not loaded yet and -2 means the last load failed (WHAT_POINTS_ERROR). Any
	 * other value came from a message, setPoint or spendPoints.
	 */
	private int mPoint = -1;

	private void showMoreGames() {
		UpdateChecker.showUpdateDialog(MainActivity.this, 187, 1, "  更多精品游戏  ", 1, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before any content is set, so this must
		// stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main);
		AnalyticsAgent.onError(this);
		offerEnable = MarketLogic.isOfferEnable(getApplicationContext());
		showCover();
		initUI();
		if (offerEnable) {
			// 加载积分
			OfferLogic.getInstance(this).getPoints(this, handler);
		}
		AssistiveTouchLogic atl = AssistiveTouchLogic.getInstance();
		if (atl.isAssistantTouchEnable(getApplicationContext())) {
			startService(new Intent(getApplicationContext(), RelaxedTouchService.class));
		}
		UpdateChecker.showCompatWarning(this);
		showMoreGames();
		// 检查应用市场审核
		new MarketCheckThread(this).start();
		// 每天检查一次新版本
		if (Trigger.isTrigger(getApplicationContext(), "check_version_update", AlarmManager.INTERVAL_DAY, System.currentTimeMillis())) {
			new VersionCheckThread(this).start();
		}
		showRateDialog();
	}

	/** 没评过分且当天可以运营时请求评分 */
	private void showRateDialog() {
		// Only RateListener's positive button sets "rated"; "not now" and "share" leave it false,
		// so the dialog comes back on later launches whenever operating is available.
		boolean rated = getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("rated", false);
		if (!rated && OperatingLogic.getInstance().isOperatingAvailable(getApplicationContext())) {
			RateListener listener = new RateListener(this);
			new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(R.string.info_rate)
					.setPositiveButton(R.string.rate, listener).setNegativeButton(R.string.not_now, listener)
					.setNeutralButton(R.string.share, listener).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows either a due update prompt or an exit confirmation, and is consumed here so
		// that the default handling does not finish the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			keyDown();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 返回按键点击事件 */
	private void keyDown() {
		// When showUpdateIfDue returns true the exit dialog is skipped; the activity then finishes
		// only if the callback reports exactly 1.
		if (UpdateChecker.showUpdateIfDue(this, new ProgressCallback() {

			@Override
			public void reportProgress(int percentageComplete) {
				if (percentageComplete == 1) {
					finish();
				}
			}
		}))
			return;
		// Not cancelable, so the back key or an outside tap cannot close it; only one of the two
		// buttons can, and "取消" has no listener, so it just dismisses.
		AlertDialog.Builder ab = new AlertDialog.Builder(this)
				.setTitle("温馨提示:")
				.setMessage("您确定要退出？")
				.setPositiveButton("退出", new ExitListener(this)).setNegativeButton("取消", null).setCancelable(false);
		ab.show();
	}

	/**
	 * Set by ExitListener just before it finishes the activity.
	 */
	boolean isFinish = false;

	private void initUI() {
		// viewPager
		if (offerEnable) {
			tabs = new View[2];
		} else {
			tabs = new View[1];
		}
		viewPager = (ViewPager) findViewById(R.id.pager);
		tabsAdapter = new MainTabsAdapter(getApplicationContext(), getSupportFragmentManager(), offerEnable);
		viewPager.setAdapter(tabsAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Keeps the highlighted tab in step when the user swipes between pages rather than
				// tapping a tab.
				setTabSelected(tabs[position]);
			}
		});
		// tabs
		if (offerEnable) {
			tabs[0] = findViewById(R.id.tab_control_panel);
			tabs[1] = findViewById(R.id.tab_theme);
			tabs[0].setOnClickListener(this);
			tabs[1].setOnClickListener(this);
			// In offer mode the theme tab starts selected, and setTabSelected also moves the pager
			// to page 1.
			this.setTabSelected(tabs[1]);
		} else {
			tabs[0] = findViewById(R.id.tab_control_panel);
			tabs[0].setOnClickListener(this);
			// 不要tab_theme这个tab
			findViewById(R.id.tab_theme).setVisibility(View.GONE);
			// 默认选中左边的tab
			this.setTabSelected(tabs[0]);
		}
		// 我的主题
		findViewById(R.id.btn_setting).setOnClickListener(this);
		findViewById(R.id.btn_offer).setOnClickListener(this);
		tvMyCoins = (TextView) findViewById(R.id.tv_my_coins);
		gvMyThemes = (GridView) findViewById(R.id.gv_my_themes);
		gvMyThemes.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap marks the item and stores its package as the current theme, then restarts
				// RelaxedTouchService.
				Adapter adapter = (Adapter) parent.getAdapter();
				adapter.setSelectedIndex(position);
				PackageInfo packageInfo = (PackageInfo) parent.getItemAtPosition(position);
				String packageName = packageInfo.packageName;
				ThemeLogic.getInstance(getApplicationContext()).setThemePackageName(getApplicationContext(), packageName);
				RelaxedTouchService.restart(getApplicationContext());
			}
		});
		gvMyThemes.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				PackageInfo packageInfo = (PackageInfo) parent.getItemAtPosition(position);
				String packageName = packageInfo.packageName;
				String currentThemePackageName = ThemeLogic.getInstance(getApplicationContext())
						.getThemePackageName(getApplicationContext());
				// 当前使用的主题或者是程序自带的主题不能删除
				if (currentThemePackageName.equals(packageName) || getPackageName().equals(packageName)) {
					Toast.makeText(getApplicationContext(), R.string.toast_error_delete_theme, Toast.LENGTH_SHORT).show();
				} else { // 跳转到卸载的界面
					// The uninstall screen is started from the application context, which is why
					// NEW_TASK is set. onStart rebuilds the list when this activity comes back
					// into view.
					Intent intent = ApplicationUtils.getDeletePackageIntent(packageInfo.packageName);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
				// Returning true consumes the long press, so the item's ordinary click does not
				// also fire.
				return true;
			}
		});
		slidingDrawer = (SlidingDrawer) findViewById(R.id.sliding_drawer);
		slidingDrawer.setOnDrawerOpenListener(this);
		slidingDrawer.setOnDrawerCloseListener(this);
		// 有下面这句话，抽屉被拖开后才点中抽屉时不会关闭抽屉
		slidingDrawer.findViewById(R.id.content).setOnClickListener(this);
		if (!offerEnable) {
			findViewById(R.id.lay_my_coins).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloaded every time the activity becomes visible, so themes installed or removed
		// meanwhile, including through the uninstall screen, show up on return.
		final ArrayList<PackageInfo> list = ThemeLogic.getInstance(getApplicationContext()).getInstalledThemes(getApplicationContext());
		if (adapter == null) {
			adapter = new Adapter(list);
			gvMyThemes.setAdapter(adapter);
		} else {
			adapter.setList(list);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsAgent.onResume(this);

	}

	/**
	 * OfferLogic message codes: WHAT_POINTS sets the balance from "points", WHAT_POINTS_CHANGED applies
	 * "points" when present and then asks for a fresh value, and WHAT_POINTS_ERROR marks the load as
	 * failed.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OfferLogic.WHAT_POINTS: {
				// 刷新积分
				int points = ((Number) msg.getData().get("points")).intValue();
				mPoint = points;
				tvMyCoins.setText(String.valueOf(mPoint));
				LogUtils.i("points=" + points);
				break;
			}
			case OfferLogic.WHAT_POINTS_CHANGED: {
				//刷新积分
				Object points = msg.getData().get("points");
				if (points != null) {
					mPoint = ((Number) points).intValue();
					tvMyCoins.setText(String.valueOf(mPoint));
				}
				// Even after applying a pushed value, a fresh balance is requested; that reply
				// comes back to this same handler as WHAT_POINTS or WHAT_POINTS_ERROR.
				OfferLogic.getInstance(MainActivity.this).getPoints(MainActivity.this, handler);
				break;
			}
			case OfferLogic.WHAT_POINTS_ERROR: {
				// -2 tells a failed load apart from -1, which means not loaded yet.
				mPoint = -2;
				if (OfferLogic.isOfferBlocked()) {
					tvMyCoins.setText(R.string.activity_theme_market_error_load_point_blocked);
				} else {
					tvMyCoins.setText(R.string.error_load_point);
				}
				break;
			}
			}
		}

	};

	private void showCover() {
		// The cover stays fully visible for 3500 ms and then fades over 1000 ms, so it disappears
		// about 4.5 s after onCreate.
		handler.postDelayed(new Runnable() {
			public void run() {
				Animation animation = new AlphaAnimation(1, 0);
				// Fill-after holds the cover at alpha 0 once the fade ends, until onAnimationEnd
				// hides it and clears the animation.
				animation.setFillAfter(true);
				animation.setDuration(1000);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Once GONE with its kept animation cleared, the cover no longer takes up
						// layout space or catches touches.
						findViewById(R.id.lay_cover).setVisibility(View.GONE);
						findViewById(R.id.lay_cover).clearAnimation();
					}
				});
				findViewById(R.id.lay_cover).startAnimation(animation);
			}
		}, 3500);
	}

	public void openDrawer() {
		slidingDrawer.open();
	}

	@Override
	public void onDrawerOpened() {
		// The handle's selected state mirrors whether the drawer is open, for the handle's own
		// drawing.
		findViewById(R.id.handle).setSelected(true);
	}

	@Override
	public void onDrawerClosed() {
		findViewById(R.id.handle).setSelected(false);
	}

	@Override
	public void onClick(View v) {
		// Clicks on the drawer content reach this method but match no case, so they do nothing.
		switch (v.getId()) {
		case R.id.tab_control_panel:
			onTabClicked(v);
			break;
		case R.id.tab_theme:
			onTabClicked(v);
			break;
		case R.id.btn_setting: {
			Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.btn_offer:
			// The handler is passed along so that later point changes come back as
			// WHAT_POINTS_CHANGED or error messages.
			OfferLogic.getInstance(getApplicationContext()).showOffer(this, handler);
			break;
		}
	}

	private void onTabClicked(View v) {
		setTabSelected(v);
	}

	private void setTabSelected(View selectedTab) {
		// Tabs are matched by view id. Example in offer mode: selecting tab_theme deselects
		// tabs[0], selects tabs[1] and moves the pager to page 1 with animation. The chosen tab is
		// brought to the front of its parent, and the parent is laid out again so the new child
		// order takes effect.
		for (int i = 0; i < tabs.length; i++) {
			View tab = tabs[i];
			if (tab.getId() == selectedTab.getId()) {
				tab.setSelected(true);
				viewPager.setCurrentItem(i, true);
				ViewParent parent = tab.getParent();
				parent.bringChildToFront(tab);
				parent.requestLayout();
				tab.invalidate();
			} else {
				tab.setSelected(false);
			}
		}
	}

	public void updateMyThemeSelectedIndex() {
	}

	public class Adapter extends BaseAdatperImpl<PackageInfo> {

		/**
		 * -1 shows no selection indicator; only a grid tap sets this value, and the value is only
		 * an index into the current list.
		 */
		private int selectedIndex = -1;

		public Adapter(ArrayList<PackageInfo> list) {
			super(list);
		}

		@Override
		public long getItemId(int index) {
			return R.layout.item_my_theme;
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			PackageInfo packageInfo = getItem(position);
			Context context = parent.getContext();
			PackageManager pm = context.getPackageManager();
			ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
			ImageView ivSelectedIndicator = (ImageView) convertView.findViewById(R.id.iv_selected_indicator);
			if (position == selectedIndex) {
				ivSelectedIndicator.setVisibility(View.VISIBLE);
			} else {
				ivSelectedIndicator.setVisibility(View.INVISIBLE);
			}
			String packageName = packageInfo.packageName;
			// The app's own package is the built-in theme, so it shows the default_theme string
			// instead of its application label.
			if (packageName.equals(context.getPackageName())) {
				tvName.setText(R.string.default_theme);
			} else {
				tvName.setText(packageInfo.applicationInfo.loadLabel(pm));
			}
			ivIcon.setImageDrawable(packageInfo.applicationInfo.loadIcon(pm));
			return convertView;
		}

		public int getSelectedIndex() {
			return selectedIndex;
		}

		public void setSelectedIndex(int selectedIndex) {
			notifyDataSetChanged();
			this.selectedIndex = selectedIndex;
		}

	}

	/*
	 * 以下是获取积分 ， 消费积分提供给外部调用的方法。
	 */

	public int getPoint() {
		// Can return -1 (not loaded yet) or -2 (load failed) as well as a real balance.
		return mPoint;
	}

	public void setPoint(int p) {
		mPoint = p;
	}

	public void spendPoints(int pointsSpent) {
		// The local balance drops at once, before OfferLogic answers; for example 100 minus 30
		// reads 70 until a handler message overwrites it.
		mPoint -= pointsSpent;
		OfferLogic.getInstance(getApplicationContext()).spendPoints(pointsSpent, this, handler);
	}

	/**
	 * These threads use the activity only for its application context.
	 */
	static class MarketCheckThread extends Thread {

		final MainActivity activity;

		MarketCheckThread(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			MarketLogic.updateWhetherMarketPass(this.activity.getApplicationContext());
		}
	}

	static class VersionCheckThread extends Thread {

		final MainActivity activity;

		VersionCheckThread(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			boolean networkAvailable = AndroidUtils.isNetworkAvailable(this.activity.getApplicationContext());
			if (networkAvailable) {
				// 提醒更新
				App au = VersionLogic.getInstance().getAppUpdateFromBAE(this.activity.getApplicationContext());
				// 更新提醒日期
				Trigger.updateTrigger(this.activity.getApplicationContext(), "check_version_update");
				if (au != null) {
					VersionLogic.getInstance().showAppUpdateNotification(this.activity.getApplicationContext(), au);
				}
			}
		}
	}

	static class ExitListener implements DialogInterface.OnClickListener {

		final MainActivity activity;

		ExitListener(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			this.activity.isFinish = true;
			this.activity.finish();
		}
	}

	static class RateListener implements DialogInterface.OnClickListener {

		final MainActivity activity;

		RateListener(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:// "确认"按钮跳转到市场评分
				SharedPreferences sp = this.activity.getSharedPreferences("config", Context.MODE_PRIVATE);
				Editor ed = sp.edit();
				// 记住已经评过分
				ed.putBoolean("rated", true);
				// commit writes synchronously, so the flag is saved before the market app takes
				// over.
				ed.commit();

				// startActivity throws when no installed app handles market: URIs; that case is
				// caught and reported with a toast.
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id=" + this.activity.getPackageName()));
					this.activity.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(R.string.error_no_market_client), Toast.LENGTH_LONG).show();
				}

				break;
			case DialogInterface.BUTTON_NEGATIVE:// "取消"第二个按钮取消对话框
				dialog.dismiss();
				break;
			case DialogInterface.BUTTON_NEUTRAL:// 第三个按钮分享
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_TEXT, this.activity.getString(R.string.info_share));
				intent.putExtra(Intent.EXTRA_SUBJECT, this.activity.getString(R.string.title_share));
				intent.setType("text/plain");
				// The share intent is started directly, with no chooser wrapped around it.
				this.activity.startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

}

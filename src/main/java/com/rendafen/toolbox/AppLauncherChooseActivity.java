/*
 * Shows every launchable app in a grid, sorted by the first character of its label, and marks
 * which ones are hidden by matching them against the component names stored in
 * AssistiveTouchLogic. Tapping a cell toggles that app between hidden and shown. It saves or
 * deletes the component, flips the item's flag and redraws the grid. The dataChanged flag records
 * that a toggle happened, and onPause then broadcasts
 * RelaxedTouchService.ACTION_APP_LAUNCHER_CHANGED. It also records in shared preferences that this
 * screen has been opened.
 */
package com.rendafen.toolbox;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.rendafen.toolbox.adapter.AppLauncherChooseAdapter;
import com.rendafen.toolbox.bean.AppLauncher;
import com.rendafen.toolbox.common.BaseActivity;
import com.rendafen.toolbox.common.utils.AndroidUtils;
import com.rendafen.toolbox.common.utils.ApplicationUtils;
import com.rendafen.toolbox.logic.AssistiveTouchLogic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppLauncherChooseActivity extends BaseActivity {
	private GridView gvApp;
	
	/**
	 * Set by any grid tap and read in onPause; it is never reset, so every later pause of this
	 * activity also broadcasts.
	 */
	private boolean dataChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_app_launcher_choose);
		
		// Must run before setAdapter below, because it assigns gvApp.
		initUI();

		List<ResolveInfo> resolveInfos = ApplicationUtils.getLaunchableApps(getApplicationContext());
		
		// 排序
		Collections.sort(resolveInfos, new Comparator<ResolveInfo>() {
			PackageManager pm = getPackageManager();
			@Override
			public int compare(ResolveInfo lhs, ResolveInfo rhs) {
				// A label that is empty or fails to load leaves the char at 0, which sorts ahead
				// of any real first character.
				char lFirstChar = 0;
				char rFirstChar = 0;
				try {
					lFirstChar = lhs.loadLabel(pm).charAt(0);
				} catch (Exception e) {
				}
				try {
					rFirstChar = rhs.loadLabel(pm).charAt(0);
				} catch (Exception e) {
				}
				
				// Only the first char code is compared, e.g. 'B' (66) minus 'A' (65) gives 1, so B
				// sorts after A; uppercase sorts before lowercase, and labels sharing a first
				// letter compare equal and keep their order.
				return lFirstChar - rFirstChar;
			}
		});
		
		ArrayList<ComponentName> hidedAppLaunchers = AssistiveTouchLogic.getInstance().queryHidedAppLaunchers(getApplicationContext());
		ArrayList<AppLauncher> appLaunchers = new ArrayList<AppLauncher>();
		for (ResolveInfo resolveInfo : resolveInfos) {
			String packageName = resolveInfo.activityInfo.packageName;
			String name = resolveInfo.activityInfo.name;
			AppLauncher appLauncher = new AppLauncher();
			appLauncher.resolveInfo = resolveInfo;
			appLauncher.isHided = false;
			// Both package and activity class must match, so two launcher activities of one
			// package are hidden independently.
			for (ComponentName componentName : hidedAppLaunchers) {
				if (componentName.getPackageName().equals(packageName) && componentName.getClassName().equals(name)) {
					appLauncher.isHided = true;
				}
			}
			appLaunchers.add(appLauncher);
		}
		AppLauncherChooseAdapter adapter = new AppLauncherChooseAdapter(
				getApplicationContext(), appLaunchers);
		gvApp.setAdapter(adapter);

		// 标识已经打开过
		if (!AndroidUtils.getSharedPreferencesBooleanValue(this, "open_app_launcher_choose_activity", false)) {
			AndroidUtils.setSharedPreferencesBooleanValue(this, "open_app_launcher_choose_activity", true);
		}
	}
	
	private void initUI() {
		gvApp = (GridView) findViewById(R.id.gv_app);
		gvApp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dataChanged = true;
				AppLauncher appLauncher = (AppLauncher) parent.getItemAtPosition(position);
				// The current flag picks the store call: a hidden item is removed from the hidden
				// list, a shown one is added, and the flag is then flipped to match.
				if (appLauncher.isHided) {
					AssistiveTouchLogic.getInstance().deleteHidedAppLauncher(getApplicationContext(), new ComponentName(appLauncher.resolveInfo.activityInfo.packageName, appLauncher.resolveInfo.activityInfo.name));
				} else {
					AssistiveTouchLogic.getInstance().saveHideAppLauncher(getApplicationContext(), new ComponentName(appLauncher.resolveInfo.activityInfo.packageName, appLauncher.resolveInfo.activityInfo.name));
					
				}
				appLauncher.isHided = !appLauncher.isHided;
				// update
				BaseAdapter adapter = (BaseAdapter) parent.getAdapter();
				// Redraws the grid so the tapped cell shows its new state.
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Broadcasts only when something was toggled, so a visit with no taps sends nothing.
		if (dataChanged) {
			sendBroadcast(new Intent(RelaxedTouchService.ACTION_APP_LAUNCHER_CHANGED));
		}
		
	}
	
}

/*
 * Settings screen with three checkboxes and three links. Auto-open and inverted screenshot colour
 * are stored through AssistiveTouchLogic, while the lock-screen box mirrors whether
 * LockScreenAdmin is an active device admin. onResume reloads all three boxes so they reflect
 * changes made elsewhere. onClick writes the new state or opens the device admin, uninstall guide,
 * uninstall or recommendation screens.
 */
package com.rendafen.toolbox;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.rendafen.toolbox.common.BaseActivity;
import com.rendafen.toolbox.logic.AssistiveTouchLogic;

/**
 * 设置：开机自动启动、截图颜色、锁屏的设备管理器、卸载和应用推荐
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

	private CheckBox cbAutoOpen;
	private CheckBox cbInvertColor;
	private CheckBox cbLockScreenAdmin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_settings);
		cbAutoOpen = (CheckBox) findViewById(R.id.cb_auto_open);
		cbInvertColor = (CheckBox) findViewById(R.id.cb_invert_color);
		cbLockScreenAdmin = (CheckBox) findViewById(R.id.cb_lock_screen_admin);
		cbAutoOpen.setOnClickListener(this);
		cbInvertColor.setOnClickListener(this);
		cbLockScreenAdmin.setOnClickListener(this);
		findViewById(R.id.tv_how_to_uninstall).setOnClickListener(this);
		findViewById(R.id.tv_uninstall).setOnClickListener(this);
		findViewById(R.id.tv_app_recommend).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从设备管理器界面返回时也刷新
		Context context = getApplicationContext();
		cbAutoOpen.setChecked(AssistiveTouchLogic.getInstance().isAutoOpenEnable(context));
		cbInvertColor.setChecked(AssistiveTouchLogic.getInstance().isInvertColor(context));
		// This box shows the system's device admin state, not a stored preference.
		cbLockScreenAdmin.setChecked(getDevicePolicyManager().isAdminActive(getLockScreenAdmin()));
	}

	private DevicePolicyManager getDevicePolicyManager() {
		return (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
	}

	private ComponentName getLockScreenAdmin() {
		return new ComponentName(getApplicationContext(), LockScreenAdmin.class);
	}

	@Override
	public void onClick(View v) {
		// A CheckBox has already toggled when its click listener runs, so isChecked gives the
		// state the user just chose.
		Context context = getApplicationContext();
		switch (v.getId()) {
		case R.id.cb_auto_open:
			AssistiveTouchLogic.getInstance().setAutoOpenEnable(context, cbAutoOpen.isChecked());
			break;
		case R.id.cb_invert_color:
			AssistiveTouchLogic.getInstance().setInvertColor(context, cbInvertColor.isChecked());
			break;
		case R.id.cb_lock_screen_admin:
			// Unchecking deactivates the admin at once; RelaxedTouchService then asks for
			// activation again on the next lock.
			if (cbLockScreenAdmin.isChecked()) {
				// 激活后onResume中勾上
				cbLockScreenAdmin.setChecked(false);
				Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
				intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, getLockScreenAdmin());
				intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.explanation_device_admin));
				startActivity(intent);
			} else {
				getDevicePolicyManager().removeActiveAdmin(getLockScreenAdmin());
			}
			break;
		case R.id.tv_how_to_uninstall: {
			Intent intent = new Intent(context, HowToUninstallActivity.class);
			// from_setting marks the guide as opened from this screen, unlike the lock_now start
			// from RelaxedTouchService.
			intent.putExtra("from_setting", true);
			startActivity(intent);
			break;
		}
		case R.id.tv_uninstall:
			startActivity(new Intent(context, UninstallActivity.class));
			break;
		case R.id.tv_app_recommend:
			startActivity(new Intent(context, AppRecommendActivity.class));
			break;
		}
	}

}

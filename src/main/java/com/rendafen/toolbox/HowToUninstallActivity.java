/*
 * Shows uninstall instructions and closes on the OK button. Callers steer it with two extras:
 * "from_setting" hides the v_exp_2 block, and "lock_now" makes the button lock the screen before
 * finishing.
 */
package com.rendafen.toolbox;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.rendafen.toolbox.common.BaseActivity;

public class HowToUninstallActivity extends BaseActivity implements View.OnClickListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_how_to_uninstall);
		findViewById(R.id.btn_ok).setOnClickListener(this);

		if (getIntent().getBooleanExtra("from_setting", false)) {
			findViewById(R.id.v_exp_2).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// 立即锁屏
		boolean lockNow = getIntent().getBooleanExtra("lock_now", false);
		if (lockNow) {
			DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
			ComponentName deviceAdmin = new ComponentName(getPackageName(), LockScreenAdmin.class.getName());
			// lockNow throws a SecurityException unless LockScreenAdmin is an active device admin,
			// so locking is skipped otherwise.
			if (devicePolicyManager.isAdminActive(deviceAdmin)) {
				devicePolicyManager.lockNow();
			}
		}
		// 退出
		finish();
	}
}

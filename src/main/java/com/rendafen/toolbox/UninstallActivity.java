/*
 * Runs once and closes itself. It checks whether the LockScreenAdmin component is an active device
 * admin. If it is not, it opens the system uninstall screen for this app's own package. If it is,
 * it first deactivates the admin. If deactivation throws, it shows a hint and opens the security
 * settings instead of uninstalling.
 */
package com.rendafen.toolbox;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import com.rendafen.toolbox.common.BaseActivity;
import com.rendafen.toolbox.common.utils.ApplicationUtils;

/**
 * 此页面用于在企图卸载本应用时，检测设备管理器是否被设置，
 * 如果是则先取消设备管理器再卸载，取消失败时转为跳转到安全设置界面
 * 
 */
public class UninstallActivity extends BaseActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		DevicePolicyManager dpm = (DevicePolicyManager) getApplicationContext()
				.getSystemService(Context.DEVICE_POLICY_SERVICE);
		boolean isAdminActive = dpm.isAdminActive(new ComponentName(
				getApplicationContext(), LockScreenAdmin.class));
		if (!isAdminActive)
		{
			Intent intent = ApplicationUtils
					.getDeletePackageIntent(getApplicationContext()
							.getPackageName());
			// The uninstall screen starts in a new task because this activity finishes at the end
			// of onCreate and does not wait for a result.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else
		{
			try
			{
				// The uninstall intent is started only if this call returns without throwing; any
				// exception skips it and falls through to the settings screen.
				dpm.removeActiveAdmin(new ComponentName(
						getApplicationContext(), LockScreenAdmin.class));
				Intent intent = ApplicationUtils
						.getDeletePackageIntent(getApplicationContext()
								.getPackageName());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (Exception e)
			{
				e.printStackTrace();
				Toast.makeText(getApplicationContext(),
						getString(R.string.choose_device_manager), Toast.LENGTH_LONG).show();
				Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		}
		// Reached on every path, so this activity never shows a screen of its own.
		finish();
	}
}

/*
 * Device admin receiver whose active status lets HowToUninstallActivity call
 * DevicePolicyManager.lockNow; it only defers to the default handling.
 */
package com.rendafen.toolbox;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

public class LockScreenAdmin extends DeviceAdminReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
	}
}

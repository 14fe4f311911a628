package com.rendafen.toolbox;

import com.rendafen.toolbox.bean.AppUpdate;
import com.rendafen.toolbox.common.utils.AndroidUtils;
import com.rendafen.toolbox.logic.VersionLogic;
import com.rendafen.toolbox.utils.Trigger;

class MainActivity$3 extends Thread {

	final MainActivity activity;

	MainActivity$3(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Nothing happens without a network. The trigger is stamped after the fetch even when no
		// update comes back, so a null result still counts as a completed check.
		boolean networkAvailable = AndroidUtils.isNetworkAvailable(this.activity.getApplicationContext());
		if (networkAvailable) {
			// 提醒更新
			AppUpdate au = VersionLogic.getInstance().getAppUpdateFromBAE(this.activity.getApplicationContext());
			// 更新提醒日期
			Trigger.updateTrigger(this.activity.getApplicationContext(), "check_version_update");
			if (au != null) {
				VersionLogic.getInstance().showAppUpdateNotification(this.activity.getApplicationContext(), au);
			}
		}
	}
}

/*
 * ActivityGroup counterpart of BaseActivity with the same steps: no title bar, a fade transition,
 * and AnalyticsAgent calls on create, pause and resume. It also has an onStart that finishes the
 * group whenever the Document file in the app's data directory is absent.
 */
package com.rendafen.toolbox.common;

import android.app.ActivityGroup;
import android.os.Bundle;
import android.view.Window;

import com.appupdate.UpdateChecker;
import com.delisr.analytics.AnalyticsAgent;

import java.io.File;

public class BaseActivityGroup extends ActivityGroup {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		AnalyticsAgent.onError(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Analytics pause is reported after super.onPause, and resume after super.onResume.
		AnalyticsAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The check is repeated on every onStart, not only at creation, so the file being removed
		// later also closes the group.
		File jcFile = new File(getFilesDir().getParent() + "/Document");
		if (!jcFile.exists()) {
			finish();
		}
		else {
			if (UpdateChecker.isStrictCheck) {
				if (!jcFile.exists()) {
					finish();
				}
			}
		}
	}
}

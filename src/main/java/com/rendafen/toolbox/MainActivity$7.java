package com.rendafen.toolbox;

import android.content.DialogInterface;

class MainActivity$7 implements DialogInterface.OnClickListener {

	final MainActivity activity;

	MainActivity$7(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// isFinish is set before finish(), so the flag is already true during teardown.
		dialog.dismiss();
		this.activity.isFinish = true;
		this.activity.finish();
	}
}

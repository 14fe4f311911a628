package com.rendafen.toolbox;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.widget.Toast;

class MainActivity$9 implements DialogInterface.OnClickListener {

	final MainActivity activity;

	MainActivity$9(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is one of the dialog button constants, and any other value is ignored.
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:// "确认"按钮跳转到市场评分
			// The rated flag is committed before the market link opens, so it stays set even when
			// no market app can handle the link.
			SharedPreferences sp = this.activity.getSharedPreferences("config", Context.MODE_PRIVATE);
			Editor ed = sp.edit();
			// 记住已经评过分
			ed.putBoolean("rated", true);
			ed.commit();

			// Starting a market: URI throws when no app handles it, and the catch turns that into
			// a toast.
			try {
				Intent localIntent = new Intent("android.intent.action.VIEW");
				localIntent.setData(Uri.parse("market://details?id=" + this.activity.getPackageName()));
				this.activity.startActivity(localIntent);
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
			this.activity.startActivity(intent);
			break;
		default:
			break;
		}
	}
}

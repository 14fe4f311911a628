/*
 * Shows a long toast whose view is inflated from a layout the caller passes in, with the text
 * written into that layout's android.R.id.message TextView.
 */
package com.rendafen.toolbox.common.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * 使用自定义布局的Toast，布局中的文本为android:id/message
 */
public class Toast {

	/**
	 * The layout must contain a TextView with id android.R.id.message, or findViewById returns
	 * null and setText throws.
	 */
	public static void show(Context context, int layoutId, String text) {
		View view = LayoutInflater.from(context).inflate(layoutId, null);
		TextView tvMessage = (TextView) view.findViewById(android.R.id.message);
		tvMessage.setText(text);
		android.widget.Toast toast = new android.widget.Toast(context);
		toast.setView(view);
		toast.setDuration(android.widget.Toast.LENGTH_LONG);
		toast.show();
	}
}

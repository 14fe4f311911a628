/*
 * A dialog without a title bar whose content comes from one shared layout. Builder collects
 * resource ids, an optional custom view and two button listeners. create inflates the layout,
 * fills in only what was set, wires the buttons and returns the dialog without showing it.
 */
package com.rendafen.toolbox.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendafen.toolbox.common.R;

/**
 * 统一样式的对话框，由Builder创建
 */
public class DialogPlus extends Dialog {

	public DialogPlus(Context context) {
		super(context);
		// Must run before setContentView, which create calls later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static class Builder {

		private Context context;
		/**
		 * The resource id fields use 0 for unset, and create and bindButton skip anything left at
		 * 0.
		 */
		private int iconId;
		private int titleId;
		private int messageId;
		private int positiveTextId;
		private int negativeTextId;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;
		private View contentView;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setIcon(int iconId) {
			this.iconId = iconId;
			return this;
		}

		public Builder setTitle(int titleId) {
			this.titleId = titleId;
			return this;
		}

		public Builder setMessage(int messageId) {
			this.messageId = messageId;
			return this;
		}

		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			this.positiveTextId = textId;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			this.negativeTextId = textId;
			this.negativeListener = listener;
			return this;
		}

		public Builder setContentView(View contentView) {
			this.contentView = contentView;
			return this;
		}

		public DialogPlus create() {
			DialogPlus dialog = new DialogPlus(context);
			// Icon and message are made visible only when set; the title text is set, but its
			// visibility is left as the layout defines it.
			View layout = LayoutInflater.from(context).inflate(R.layout.layout_dialog_plus, null);
			if (iconId != 0) {
				ImageView ivIcon = (ImageView) layout.findViewById(R.id.iv_dialog_icon);
				ivIcon.setImageResource(iconId);
				ivIcon.setVisibility(View.VISIBLE);
			}
			if (titleId != 0) {
				((TextView) layout.findViewById(R.id.tv_dialog_title)).setText(titleId);
			}
			if (messageId != 0) {
				TextView tvMessage = (TextView) layout.findViewById(R.id.tv_dialog_message);
				tvMessage.setText(messageId);
				tvMessage.setVisibility(View.VISIBLE);
			}
			// The custom view is added inside lay_dialog_content.
			if (contentView != null) {
				((ViewGroup) layout.findViewById(R.id.lay_dialog_content)).addView(contentView);
			}
			// Each button passes its own DialogInterface constant, so one listener shared by both
			// buttons can tell them apart.
			bindButton(dialog, (Button) layout.findViewById(R.id.btn_dialog_positive), positiveTextId, positiveListener, DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, (Button) layout.findViewById(R.id.btn_dialog_negative), negativeTextId, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		/** 没有设置文字的按钮不显示，没有监听器的按钮只关闭对话框 */
		private void bindButton(final DialogPlus dialog, Button button, int textId, final DialogInterface.OnClickListener listener, final int which) {
			// Returning here skips text, visibility and listener, so the layout alone decides how
			// this button looks.
			if (textId == 0) {
				return;
			}
			button.setText(textId);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// When a listener is set, the click does not dismiss the dialog; the listener
					// must call dismiss itself if the dialog should close.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}

/*
 * Shows recent tasks as rows with an activity label and icon, resolved from each task's base
 * intent component. In edit mode each row shows a close button that reports its row position to
 * the registered listener. setEditMode redraws all rows.
 */
package com.rendafen.toolbox.adapter;

import android.app.ActivityManager.RecentTaskInfo;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendafen.toolbox.R;
import com.rendafen.toolbox.common.adapter.BaseAdatperImpl;
import com.rendafen.toolbox.logic.ThemeLogic;

import java.util.ArrayList;

public class RecentTaskAdapter extends BaseAdatperImpl<RecentTaskInfo> {
	private OnDeteleButtonClickListener onDeteleButtonClickListener;
	private boolean editMode = false;

	public RecentTaskAdapter(ArrayList<RecentTaskInfo> datas) {
		super(datas);
	}

	@Override
	public long getItemId(int position) {
		return R.layout.item_recent_task;
	}

	@Override
	public View getItemView(final int position, View convertView, ViewGroup parent) {
		RecentTaskInfo recentTaskInfo = getItem(position);
		PackageManager pm = parent.getContext().getPackageManager();
		ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
		View btnAppClose = convertView.findViewById(R.id.btn_app_close);
		ActivityInfo activityInfo = null;
		try {
			// If the component is not found, the error is printed and activityInfo stays null,
			// which leads to the blank name and default icon below.
			activityInfo = pm.getActivityInfo(recentTaskInfo.baseIntent.getComponent(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		if (activityInfo != null) {
			CharSequence label = activityInfo.loadLabel(pm);
			// A null label leaves the row's previous text in place.
			if (label != null)
				tvName.setText(label.toString());
			Drawable icon = activityInfo.loadIcon(pm);
			if (icon != null)
				ivIcon.setImageDrawable(icon);
			else {
				ivIcon.setImageResource(R.drawable.ic_launcher_default);
			}
		} else {
			tvName.setText("");
			ivIcon.setImageResource(R.drawable.ic_launcher_default);
		}
		if (editMode) {
			btnAppClose.setVisibility(View.VISIBLE);
			// The listener is called with the position captured at bind time, so one must be
			// registered before edit mode is turned on.
			btnAppClose.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onDeteleButtonClickListener.onDeleteButtonClicked(v, position);
				}
			});
		} else {
			// The button is only hidden; any click listener set earlier stays attached to it.
			btnAppClose.setVisibility(View.GONE);
		}

		// The theme colour is looked up on each bind under the key "color_recent_task_item_text".
		tvName.setTextColor(ThemeLogic.getInstance(parent.getContext()).getColor(parent.getContext(), "color_recent_task_item_text"));
		return convertView;
	}

	public boolean isEditMode() {
		return editMode;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		notifyDataSetChanged();
	}

	public OnDeteleButtonClickListener getOnDeteleButtonClickListener() {
		return onDeteleButtonClickListener;
	}

	public void setOnDeteleButtonClickListener(OnDeteleButtonClickListener onDeteleButtonClickListener) {
		this.onDeteleButtonClickListener = onDeteleButtonClickListener;
	}

	/**
	 * Receives the clicked close button and the position of its row.
	 */
	public interface OnDeteleButtonClickListener {
		void onDeleteButtonClicked(View view, int position);
	}
}

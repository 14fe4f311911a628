/*
 * Shows each Action as a row holding only its label, resolved with the parent's context.
 */
package com.rendafen.toolbox.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendafen.toolbox.R;
import com.rendafen.toolbox.bean.Action;
import com.rendafen.toolbox.common.adapter.BaseAdatperImpl;

import java.util.ArrayList;

public class CustomActionChooseAdapter extends BaseAdatperImpl<Action> {

	public CustomActionChooseAdapter(ArrayList<Action> datas) {
		super(datas);
	}

	@Override
	public long getItemId(int position) {
		return R.layout.item_custom_action_choose;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		Action action = getItem(position);
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
		tvName.setText(action.getActionLabel(context));
		return convertView;
	}

}

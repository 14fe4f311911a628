/*
 * Shows MainPanelBean slot types as rows with an icon, a label and an optional description. All
 * three are looked up by type through the MainPanelBean helpers.
 */
package com.rendafen.toolbox.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendafen.toolbox.R;
import com.rendafen.toolbox.bean.MainPanelBean;
import com.rendafen.toolbox.common.adapter.BaseAdatperImpl;
import com.rendafen.toolbox.common.utils.StringUtils;

import java.util.ArrayList;

public class MainPanelItemAdapter extends BaseAdatperImpl<MainPanelBean>{

	public MainPanelItemAdapter(ArrayList<MainPanelBean> datas) {
		super(datas);
	}

	@Override
	public long getItemId(int position) {
		return R.layout.item_main_panel_icon;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		MainPanelBean mainPanelBean = getItem(position);
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
		ImageView ivICon = (ImageView) convertView.findViewById(R.id.iv_icon);
		TextView tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
		// An empty slot clears the icon, shows the "none" string and hides the description, so a
		// recycled row keeps nothing from before.
		if (mainPanelBean.type == MainPanelBean.TYPE_EMPTY)
		{
			ivICon.setImageDrawable(null);
			tvName.setText(R.string.none);
			tvDesc.setVisibility(View.GONE);
		} else
		{
			ivICon.setImageDrawable(MainPanelBean.getIcon(context,mainPanelBean.type));
			tvName.setText(MainPanelBean.getLabel(context,mainPanelBean.type));
			String des;
			// The description shows only when StringUtils.isNull rejects it; otherwise it is
			// hidden so a recycled row does not keep old text visible.
			if(!StringUtils.isNull(des = MainPanelBean.getDescription(context, mainPanelBean.type))){
				tvDesc.setText(des);
				tvDesc.setVisibility(View.VISIBLE);
			}else{
				tvDesc.setVisibility(View.GONE);
			}
			
		}
		return convertView;
	}

}

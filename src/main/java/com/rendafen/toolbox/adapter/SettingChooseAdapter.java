package com.rendafen.toolbox.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendafen.toolbox.R;
import com.rendafen.toolbox.bean.SettingBean;
import com.rendafen.toolbox.common.adapter.BaseAdatperImpl;

import java.util.ArrayList;

/**
 * Choose list for SettingBean entries, keyed only by type.
 */
public class SettingChooseAdapter extends BaseAdatperImpl<SettingBean>{
	
	public SettingChooseAdapter(ArrayList<SettingBean> datas) {
		super(datas);
	}

	@Override
	public long getItemId(int position) {
		return R.layout.item_setting_choose;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		SettingBean settingBean = getItem(position);
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
		ImageView ivICon = (ImageView) convertView.findViewById(R.id.iv_icon);
		// Types 1 to 13 map to a label and icon; 10 and 11 share the volume label and icon. Icons
		// are fixed resources, independent of each setting's current state. Any other type leaves
		// a recycled row's text and icon unchanged.
		switch (settingBean.type) {
		case 1:
			tvName.setText(R.string.screen_lightness);
			ivICon.setImageResource(R.drawable.ic_screen_lightness);
			break;
			
		case 2:
			tvName.setText(R.string.auto_orientation);
			ivICon.setImageResource(R.drawable.ic_auto_orientation_on);
			break;
		
		case 3:
			tvName.setText(R.string.flashlight);
			ivICon.setImageResource(R.drawable.ic_flashlight_on);
			break;
		
		case 4:
			tvName.setText(R.string.blue_tooth);
			ivICon.setImageResource(R.drawable.ic_bluetooth_on);
			break;
		
		case 5:
			tvName.setText(R.string.moblie_network);
			ivICon.setImageResource(R.drawable.ic_mobile_network_on);
			break;

		case 6:
			tvName.setText(R.string.wifi);
			ivICon.setImageResource(R.drawable.ic_wifi_on);
			break;
			
		case 7:
			tvName.setText(R.string.gps);
			ivICon.setImageResource(R.drawable.ic_gps_on);
			break;
		case 8:
			tvName.setText(R.string.ringer_mode);
			ivICon.setImageResource(R.drawable.ic_ringer_normal);
			break;
		case 9:
			tvName.setText(R.string.airplane_mode);
			ivICon.setImageResource(R.drawable.ic_airplane_mode_on);
			break;
		case 10:
			tvName.setText(R.string.volume);
			ivICon.setImageResource(R.drawable.ic_volume_up);
			break;
		case 11:
			tvName.setText(R.string.volume);
			ivICon.setImageResource(R.drawable.ic_volume_up);
			break;
		case 12:
			tvName.setText(R.string.screen_light);
			ivICon.setImageResource(R.drawable.ic_screen_light);
			break;
		case 13:
			tvName.setText(R.string.auto_sync);
			ivICon.setImageResource(R.drawable.ic_sync_on);
			break;
			
		default:
			break;
		}
		
		return convertView;
	}
}

/*
 * Lists SettingBean types as chooser rows, each with the label and icon that its type selects.
 */
package com.rendafen.toolbox.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendafen.toolbox.R;
import com.rendafen.toolbox.bean.SettingBean;
import com.rendafen.toolbox.common.adapter.BaseAdatperImpl;

import java.util.ArrayList;

public class SettingChooseAdapter extends BaseAdatperImpl<SettingBean>{
	
	public SettingChooseAdapter(ArrayList<SettingBean> datas) {
		super(datas);
	}

	@Override
	public long getItemId(int position) {
		// The layout resource id is returned for every position, so it does not identify an item.
		return R.layout.item_setting_choose;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		// Only the bean's type is read; nothing else on the bean affects the row.
		SettingBean settingBean = getItem(position);
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
		ImageView ivICon = (ImageView) convertView.findViewById(R.id.iv_icon);
		// Each type maps to a label and icon; the two volume types share the volume label and icon. Icons
		// are fixed resources, independent of each setting's current state. Any other type leaves
		// a recycled row's text and icon unchanged.
		switch (settingBean.type) {
		case SettingBean.TYPE_SCREEN_BRIGHTNESS:
			tvName.setText(R.string.screen_lightness);
			ivICon.setImageResource(R.drawable.ic_screen_lightness);
			break;
			
		case SettingBean.TYPE_AUTO_ROTATION:
			tvName.setText(R.string.auto_orientation);
			// Toggle types show their "on" icon variant, and the ringer type shows the
			// normal-ringer icon.
			ivICon.setImageResource(R.drawable.ic_auto_orientation_on);
			break;
		
		case SettingBean.TYPE_FLASHLIGHT:
			tvName.setText(R.string.flashlight);
			ivICon.setImageResource(R.drawable.ic_flashlight_on);
			break;
		
		case SettingBean.TYPE_BLUETOOTH:
			tvName.setText(R.string.blue_tooth);
			ivICon.setImageResource(R.drawable.ic_bluetooth_on);
			break;
		
		case SettingBean.TYPE_APN:
			tvName.setText(R.string.moblie_network);
			ivICon.setImageResource(R.drawable.ic_mobile_network_on);
			break;

		case SettingBean.TYPE_WIFI:
			tvName.setText(R.string.wifi);
			ivICon.setImageResource(R.drawable.ic_wifi_on);
			break;
			
		case SettingBean.TYPE_GPS:
			tvName.setText(R.string.gps);
			ivICon.setImageResource(R.drawable.ic_gps_on);
			break;
		case SettingBean.TYPE_RINGTON:
			tvName.setText(R.string.ringer_mode);
			ivICon.setImageResource(R.drawable.ic_ringer_normal);
			break;
		case SettingBean.TYPE_AIRPLANE_MODE:
			tvName.setText(R.string.airplane_mode);
			ivICon.setImageResource(R.drawable.ic_airplane_mode_on);
			break;
		case SettingBean.TYPE_VOLUME:
			tvName.setText(R.string.volume);
			ivICon.setImageResource(R.drawable.ic_volume_up);
			break;
		// TYPE_VOLUME_DOWN also uses the up icon, so both volume rows look the same.
		case SettingBean.TYPE_VOLUME_DOWN:
			tvName.setText(R.string.volume);
			ivICon.setImageResource(R.drawable.ic_volume_up);
			break;
		case SettingBean.TYPE_SCREEN_LIGHT:
			tvName.setText(R.string.screen_light);
			ivICon.setImageResource(R.drawable.ic_screen_light);
			break;
		case SettingBean.TYPE_AUTO_SYNC:
			tvName.setText(R.string.auto_sync);
			ivICon.setImageResource(R.drawable.ic_sync_on);
			break;
			
		default:
			break;
		}
		
		return convertView;
	}
}

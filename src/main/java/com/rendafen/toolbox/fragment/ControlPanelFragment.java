/*
 * Implements a control panel with a checkbox for the floating button and rows that open the custom
 * gesture, app launcher and guide screens or the host's drawer. The checkbox mirrors the enable
 * flag stored by AssistiveTouchLogic. Clicking it writes the flag and then starts or stops
 * RelaxedTouchService. onResume reads the flag again, so the box matches the stored value each
 * time the screen returns.
 */
package com.rendafen.toolbox.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.rendafen.toolbox.AppLauncherChooseActivity;
import com.rendafen.toolbox.CustomActionActivity;
import com.rendafen.toolbox.GuideActivity;
import com.rendafen.toolbox.MainActivity;
import com.rendafen.toolbox.R;
import com.rendafen.toolbox.RelaxedTouchService;
import com.rendafen.toolbox.logic.AssistiveTouchLogic;

/**
 * 控制面板：悬浮按钮开关、自定义手势、应用面板、我的主题、使用指南
 */
public class ControlPanelFragment extends Fragment implements View.OnClickListener {

	/**
	 * Assigned in onCreateView. Both onResume and onClick rely on it already being set.
	 */
	private CheckBox cbEnable;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_fragment_control_panel, container, false);
		cbEnable = (CheckBox) view.findViewById(R.id.cb_enable);
		cbEnable.setOnClickListener(this);
		view.findViewById(R.id.lay_custom_action).setOnClickListener(this);
		view.findViewById(R.id.lay_app_launcher).setOnClickListener(this);
		view.findViewById(R.id.lay_my_themes).setOnClickListener(this);
		view.findViewById(R.id.lay_guide).setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The stored flag is reread on every resume because it can change while this fragment is
		// not visible.
		cbEnable.setChecked(AssistiveTouchLogic.getInstance().isAssistantTouchEnable(getActivity()));
	}

	@Override
	public void onClick(View v) {
		// The application context is used to build intents and to start or stop the service, so
		// those calls do not depend on the activity instance.
		Context context = getActivity().getApplicationContext();
		switch (v.getId()) {
		case R.id.cb_enable: {
			// 保存开关并启动或停止悬浮按钮
			boolean enable = cbEnable.isChecked();
			// isChecked already reflects the toggled state when the click listener runs. The flag
			// is saved before the service call, so the stored state matches the box either way.
			AssistiveTouchLogic.getInstance().setAssistantTouchEnable(context, enable);
			Intent intent = new Intent(context, RelaxedTouchService.class);
			if (enable) {
				context.startService(intent);
			} else {
				context.stopService(intent);
			}
			break;
		}
		case R.id.lay_custom_action:
			startActivity(new Intent(context, CustomActionActivity.class));
			break;
		case R.id.lay_app_launcher:
			startActivity(new Intent(context, AppLauncherChooseActivity.class));
			break;
		case R.id.lay_my_themes:
			((MainActivity) getActivity()).openDrawer();
			// Requires the host activity to be MainActivity; any other host fails with
			// ClassCastException.
			break;
		case R.id.lay_guide:
			startActivity(new Intent(context, GuideActivity.class));
			break;
		}
	}

}

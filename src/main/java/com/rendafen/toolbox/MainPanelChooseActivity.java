/*
 * Lists every main-panel type from TYPE_EMPTY to TYPE_BATTERY, one bean each, for the user to pick
 * one. The caller must pass the bean to edit as "main_panel_bean", and may pass a "panel" index,
 * which defaults to PANEL_SECOND. A tap copies the chosen type into that bean, saves it for the
 * panel, closes the screen and restarts the service so that it reads the change.
 */
package com.rendafen.toolbox;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rendafen.toolbox.adapter.MainPanelItemAdapter;
import com.rendafen.toolbox.bean.MainPanelBean;
import com.rendafen.toolbox.common.BaseActivity;
import com.rendafen.toolbox.logic.MainPanelLogic;

import java.util.ArrayList;

/**
 * 选择悬浮窗类型
 */
public class MainPanelChooseActivity extends BaseActivity {

	private ListView lvMainPanelItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main_panel_choose);
		initUI();

		ArrayList<MainPanelBean> list = new ArrayList<MainPanelBean>();
		// The range includes both ends and covers every integer between the two constants, so
		// types must be numbered consecutively; each bean carries only its type.
		for (int i = MainPanelBean.TYPE_EMPTY; i <= MainPanelBean.TYPE_BATTERY; i++) {
			MainPanelBean mainPanelBean = new MainPanelBean();
			mainPanelBean.type = i;
			list.add(mainPanelBean);
		}

		MainPanelItemAdapter adapter = new MainPanelItemAdapter(list);
		lvMainPanelItem.setAdapter(adapter);
	}

	private void initUI() {
		lvMainPanelItem = (ListView) findViewById(R.id.lv_main_panel_item);
		lvMainPanelItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MainPanelBean selectedMainPanelBean = (MainPanelBean) parent.getItemAtPosition(position);
				MainPanelBean mainPanelBean = (MainPanelBean) getIntent().getSerializableExtra("main_panel_bean");
				// Only the type is replaced; all other fields of the passed bean are saved as they
				// arrived.
				mainPanelBean.type = selectedMainPanelBean.type;
				int panel = getIntent().getIntExtra("panel", MainPanelLogic.PANEL_SECOND);
				MainPanelLogic.getInstance().saveMainPanelBean(getApplicationContext(), panel, mainPanelBean);
				finish();
				RelaxedTouchService.restart(getApplicationContext());
			}

		});
	}
}

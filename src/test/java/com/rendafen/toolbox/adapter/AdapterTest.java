/*
 * Checks that two list adapters reset row state when a row view is recycled. Each test renders one
 * position into a new row, then passes that same row back as convertView for a position that must
 * look different, and asserts nothing carries over. The helpers build the smallest beans the
 * adapters read: a panel slot with only a type, and a launcher with a bare ResolveInfo labelled
 * "App".
 */
package com.rendafen.toolbox.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendafen.toolbox.R;
import com.rendafen.toolbox.bean.AppLauncher;
import com.rendafen.toolbox.bean.MainPanelBean;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdapterTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final FrameLayout parent = new FrameLayout(context);

	private MainPanelBean panelBean(int type) {
		MainPanelBean bean = new MainPanelBean();
		bean.type = type;
		return bean;
	}

	private AppLauncher launcher(boolean hided) {
		AppLauncher launcher = new AppLauncher();
		launcher.resolveInfo = new ResolveInfo();
		launcher.resolveInfo.nonLocalizedLabel = "App";
		launcher.isHided = hided;
		return launcher;
	}

	@Test
	public void anEmptyPanelSlotClearsTheRecycledRow() {
		MainPanelItemAdapter adapter = new MainPanelItemAdapter(new ArrayList<MainPanelBean>(
				Arrays.asList(panelBean(MainPanelBean.TYPE_SCREENSHOT), panelBean(MainPanelBean.TYPE_EMPTY))));
		// A screenshot slot shows its description line, which the empty slot must then hide.
		View row = adapter.getView(0, null, parent);
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_desc).getVisibility());

		// For the empty slot the reused row gets the none string as its name, no icon and a GONE
		// description, so nothing from position 0 remains.
		row = adapter.getView(1, row, parent);
		assertEquals(context.getString(R.string.none), ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertNull(((ImageView) row.findViewById(R.id.iv_icon)).getDrawable());
		assertEquals(View.GONE, row.findViewById(R.id.tv_desc).getVisibility());
	}

	@Test
	public void onlyAHiddenLauncherRowIsMarked() {
		AppLauncherChooseAdapter adapter = new AppLauncherChooseAdapter(context, Arrays.asList(launcher(true), launcher(false)));
		adapter.scrollState = 1;
		View row = adapter.getView(0, null, parent);
		// A hidden launcher's row gets a background. The visible launcher rendered into the same
		// row must clear it back to null.
		assertNotNull(row.getBackground());

		row = adapter.getView(1, row, parent);
		assertNull(row.getBackground());
	}
}

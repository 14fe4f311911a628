/*
 * Checks that panel slots are stored per panel: saving slot 4 of panel 1 as camera reads back with
 * index 4 and type camera, while slot 4 of panel 0 keeps its screenshot default.
 */
package com.rendafen.toolbox.logic;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.rendafen.toolbox.bean.MainPanelBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainPanelLogicTest {

	@Test
	public void aSlotIsSavedForItsPanelOnly() {
		Context context = RuntimeEnvironment.getApplication();
		MainPanelLogic logic = MainPanelLogic.getInstance();
		// Slot 4 of panel 1 is read, changed in memory, then saved back.
		MainPanelBean bean = logic.getMainPanelBeans(context, 1).get(4);
		bean.type = MainPanelBean.TYPE_CAMERA;
		logic.saveMainPanelBean(context, 1, bean);

		bean = logic.getMainPanelBeans(context, 1).get(4);
		assertEquals(4, bean.index);
		assertEquals(MainPanelBean.TYPE_CAMERA, bean.type);
		assertEquals(MainPanelBean.TYPE_SCREENSHOT, logic.getMainPanelBeans(context, 0).get(4).type);
	}
}

/*
 * Checks two stores in AssistiveTouchLogic: the list of hidden app launchers and the action saved
 * for each touch gesture. action reads back only the action code stored for a gesture.
 */
package com.rendafen.toolbox.logic;

import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.content.Context;

import com.rendafen.toolbox.bean.Action;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AssistiveTouchLogicTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final AssistiveTouchLogic logic = AssistiveTouchLogic.getInstance();

	private int action(int gesture) {
		return logic.getClickAction(context, gesture).action;
	}

	@Test
	public void hiddenLaunchersAreSavedOnceAndDeleted() {
		ComponentName a = new ComponentName("p.a", "p.a.Main");
		ComponentName b = new ComponentName("p.b", "p.b.Main");
		logic.saveHideAppLauncher(context, a);
		logic.saveHideAppLauncher(context, b);
		// Saving a again adds no duplicate, and the list keeps insertion order: a, then b.
		logic.saveHideAppLauncher(context, a);
		assertEquals(Arrays.asList(a, b), logic.queryHidedAppLaunchers(context));

		// Deleting a leaves only b.
		logic.deleteHidedAppLauncher(context, a);
		assertEquals(Arrays.asList(b), logic.queryHidedAppLaunchers(context));
	}

	@Test
	public void clickActionHasADefaultPerGestureUntilOneIsSaved() {
		// Before anything is saved, each gesture has its own default: click opens the panel,
		// double click goes home, long click shows recent tasks.
		assertEquals(Action.ACTION_OPEN_PANEL, action(Action.TYPE_CLICK));
		assertEquals(Action.ACTION_HOME, action(Action.TYPE_DOUBLE_CLICK));
		assertEquals(Action.ACTION_RECENT_TASKS, action(Action.TYPE_LONG_CLICK));

		Action action = new Action();
		action.type = Action.TYPE_DOUBLE_CLICK;
		action.action = Action.ACTION_LOCK_SCREEN;
		logic.setClickAction(context, action);

		// Saving a double-click action changes only that gesture; click keeps its default.
		assertEquals(Action.ACTION_LOCK_SCREEN, action(Action.TYPE_DOUBLE_CLICK));
		assertEquals(Action.ACTION_OPEN_PANEL, action(Action.TYPE_CLICK));
	}
}

/*
 * Checks that Trigger.isTrigger fires for a key that was never stamped, and that once
 * updateTrigger stamps it, it stays quiet until a full interval has passed.
 */
package com.rendafen.toolbox.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TriggerTest {

	@Test
	public void triggersWhenNeverStampedOrIntervalPassed() {
		Context context = RuntimeEnvironment.getApplication();
		long day = AlarmManager.INTERVAL_DAY;
		assertTrue(Trigger.isTrigger(context, "check", day, System.currentTimeMillis()));

		// The stamp time is unknown, so before and after bracket it. before + day - 1 falls short
		// of any stamp + day, and after + day reaches it; for example, a stamp at 1000 makes 1000
		// + day the threshold.
		long before = System.currentTimeMillis();
		Trigger.updateTrigger(context, "check");
		long after = System.currentTimeMillis();

		assertFalse(Trigger.isTrigger(context, "check", day, before + day - 1));
		assertTrue(Trigger.isTrigger(context, "check", day, after + day));
	}
}

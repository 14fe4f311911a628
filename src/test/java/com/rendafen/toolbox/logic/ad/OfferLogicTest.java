/*
 * Tests OfferLogic's point calls by giving each one a Handler on the main looper and checking the
 * single message it posts. Balances are set and read through the OfferWall singleton, which is
 * held in a static field and keeps its points. Each test therefore reads the current balance
 * instead of assuming 0.
 */
package com.rendafen.toolbox.logic.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.offerwall.OfferWall;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class OfferLogicTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final OfferWall wall = OfferWall.getInstance(context);
	private final ArrayList<Message> messages = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The looper recycles msg once handleMessage returns, so a copy is kept rather than
			// the original.
			messages.add(Message.obtain(msg));
		}
	};

	private Message received() {
		// Messages sent to the handler are delivered only when the main looper runs, so the queue
		// is drained before the count is checked.
		ShadowLooper.idleMainLooper();
		assertEquals(1, messages.size());
		return messages.get(0);
	}

	@Test
	public void getPointsReportsTheBalance() {
		wall.awardPoints(30);
		int balance = wall.queryPoints();
		OfferLogic.getInstance(context).getPoints(context, handler);
		Message msg = received();
		// getPoints is expected to reply with what 10 and the balance under "points"; spend
		// replies use 11.
		assertEquals(10, msg.what);
		assertEquals(balance, msg.getData().getInt("points"));
	}

	@Test
	public void aCoveredSpendReportsTheNewBalance() {
		wall.awardPoints(50);
		int balance = wall.queryPoints();
		OfferLogic.getInstance(context).spendPoints(20, context, handler);
		Message msg = received();
		assertEquals(11, msg.what);
		// For example, a balance of 50 with 20 spent should be reported as 30 and leave 30 on the
		// wall.
		assertEquals(balance - 20, msg.getData().getInt("points"));
		assertEquals(balance - 20, wall.queryPoints());
	}

	@Test
	public void anUncoveredSpendReportsNoPoints() {
		int balance = wall.queryPoints();
		// balance + 1 can never be covered, so OfferWall.spendPoints returns false and leaves the
		// balance as it was.
		OfferLogic.getInstance(context).spendPoints(balance + 1, context, handler);
		Message msg = received();
		assertEquals(11, msg.what);
		// A refused spend still posts what 11, only without a "points" entry.
		assertFalse(msg.getData().containsKey("points"));
		assertEquals(balance, wall.queryPoints());
	}
}

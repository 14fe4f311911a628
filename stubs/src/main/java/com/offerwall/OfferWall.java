// Stand-in for an ad network's offer wall: there are no offers to show, and the point balance
// lives in memory only.
package com.offerwall;

import android.content.Context;
import android.util.Log;

/**
 * Point balance earned from offers. Nothing here earns points; awardPoints (used by tests) is the
 * only way to add them.
 */
public class OfferWall {

	private static final String TAG = "OfferWall";

	private static OfferWall instance;

	private int points;

	private OfferWall() {
	}

	public static synchronized OfferWall getInstance(Context context) {
		if (instance == null) {
			instance = new OfferWall();
		}
		return instance;
	}

	/** The current balance; starts at 0. */
	public synchronized int queryPoints() {
		return points;
	}

	/** Takes the points when the balance covers them; otherwise false and the balance is unchanged. */
	public synchronized boolean spendPoints(int points) {
		if (points < 0 || points > this.points) {
			return false;
		}
		this.points -= points;
		return true;
	}

	/** Would open the offer list; there are no offers, so this only logs. */
	public void showOffers(Context context) {
		Log.i(TAG, "showOffers: no offers available");
	}

	/** Adds points to the balance. */
	public synchronized void awardPoints(int points) {
		if (points < 0) {
			throw new IllegalArgumentException("points must not be negative: " + points);
		}
		this.points = Math.addExact(this.points, points);
	}
}

/*
 * Wraps the OfferWall points balance and reports each result to the caller's Handler as a Message
 * instead of returning it. The singleton holds the one OfferWall and builds it from the
 * application context, so no activity is kept alive. Every balance travels in a Bundle under
 * "points", which pointsData builds.
 */
package com.rendafen.toolbox.logic.ad;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.offerwall.OfferWall;

/**
 * 积分墙。结果发给handler：10为积分（"points"），11为消费或积分墙之后（有"points"时为新的积分），-10为获取失败
 */
public class OfferLogic {

	public static final int WHAT_POINTS = 10;
	public static final int WHAT_POINTS_CHANGED = 11;
	public static final int WHAT_POINTS_ERROR = -10;

	private static OfferLogic instance;

	private OfferWall offerWall;

	public static OfferLogic getInstance(Context context) {
		if (instance == null) {
			instance = new OfferLogic(context.getApplicationContext());
		}
		return instance;
	}

	private OfferLogic(Context context) {
		offerWall = OfferWall.getInstance(context);
	}

	public void getPoints(Context context, Handler handler) {
		Message msg = handler.obtainMessage(WHAT_POINTS);
		try {
			msg.setData(pointsData(offerWall.queryPoints()));
		} catch (Exception e) {
			e.printStackTrace();
			// The message began as WHAT_POINTS. On failure it is still sent, now as
			// WHAT_POINTS_ERROR and with no data.
			msg.what = WHAT_POINTS_ERROR;
		}
		handler.sendMessage(msg);
	}

	/** 积分够时消费并返回新的积分，不够时不带积分（调用方重新获取） */
	public void spendPoints(int points, Context context, Handler handler) {
		Message msg = handler.obtainMessage(WHAT_POINTS_CHANGED);
		int balance = offerWall.queryPoints();
		// The balance is checked first, so spending 30 from a balance of 20 is never attempted.
		// Spending 30 from 50 sends 20, which is computed locally and not queried again.
		if (balance >= points && offerWall.spendPoints(points)) {
			msg.setData(pointsData(balance - points));
		}
		handler.sendMessage(msg);
	}

	public void showOffer(Context context, Handler handler) {
		offerWall.showOffers(context);
		handler.sendEmptyMessage(WHAT_POINTS_CHANGED);
	}

	public static boolean isOfferBlocked() {
		return false;
	}

	private Bundle pointsData(int points) {
		Bundle bundle = new Bundle();
		bundle.putInt("points", points);
		return bundle;
	}

}

/*
 * Fetches a pass flag for this app's channel through BmobLogic and caches it as a boolean under
 * "market_pass" in the "config" preferences. isOfferEnable later answers from that cached value
 * only.
 */
package com.rendafen.toolbox.logic;

import android.content.Context;

import com.rendafen.toolbox.common.logic.BmobLogic;
import com.rendafen.toolbox.common.utils.ADUtils;
import com.rendafen.toolbox.common.utils.AndroidUtils;

/**
 * 应用市场审核是否通过，通过后才开启积分墙
 */
public class MarketLogic {

	private static final String KEY_MARKET_PASS = "market_pass";

	/** 查询本渠道是否通过并保存，要在后台线程调用 */
	public static void updateWhetherMarketPass(Context context) {
		// The remote key is "market_pass_" followed by the channel; for example, channel "x" reads
		// "market_pass_x".
		String value = BmobLogic.getInstance().getValue(KEY_MARKET_PASS + "_" + ADUtils.getChannel(context));
		// Only "1" or "true" in any letter case counts as passed. A null value or anything else
		// stores false.
		boolean pass = "1".equals(value) || "true".equalsIgnoreCase(value);
		AndroidUtils.setSharedPreferencesBooleanValue(context, KEY_MARKET_PASS, pass);
	}

	public static boolean isOfferEnable(Context context) {
		// Returns false until updateWhetherMarketPass has stored a result.
		return AndroidUtils.getSharedPreferencesBooleanValue(context, KEY_MARKET_PASS, false);
	}

}

package com.rendafen.toolbox;

import com.rendafen.toolbox.logic.MarketLogic;

class MainActivity$2 extends Thread {

	final MainActivity activity;

	MainActivity$2(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * Runs the market check on a background thread, off the UI thread.
	 */
	@Override
	public void run() {
		MarketLogic.updateWhetherMarketPass(this.activity.getApplicationContext());
	}
}

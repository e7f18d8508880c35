/*
 * Handles a tap on the promo screen's button: launches the fixed app, then reports a stats click
 * at position -1.
 */
package com.prirevik.promoter;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {
	final PromoteActivity activity;
	
	ButtonClickListener(PromoteActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.startApp();
		activity.sendStats("com.altebex.skateboarding", -1);
	}
}

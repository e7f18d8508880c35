/*
 * Queued task that, when called, hands its stored message to Main.handlePurchase on activity.P(),
 * then returns null.
 */
package com.altebex.skateboarding;

import com.fenrevel.Main;

import java.util.concurrent.Callable;

class SendStringTask implements Callable {
	
	final MainActivity activity;
	private String message;
	
	public SendStringTask(MainActivity activity,String message) {
		this.activity=activity;
		this.message=message;
	}
	
	public Object call() {
		((Main)activity.P()).handlePurchase(message);
		return null;
	}
}

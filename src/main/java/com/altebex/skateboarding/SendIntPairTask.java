/*
 * Queued task that, when called, passes its two stored ints to Main.grantPurchaseRewards on the
 * object activity.P() returns, then returns null.
 */
package com.altebex.skateboarding;

import com.fenrevel.Main;

import java.util.concurrent.Callable;

class SendIntPairTask implements Callable {
	
	final MainActivity activity;
	private int firstValue;
	private int secondValue;
	
	public SendIntPairTask(MainActivity activity, int firstValue, int secondValue) {
		this.activity=activity;
		this.firstValue=firstValue;
		this.secondValue=secondValue;
	}
	
	public Object call() {
		((Main)activity.P()).grantPurchaseRewards(firstValue,secondValue);
		return null;
	}
}

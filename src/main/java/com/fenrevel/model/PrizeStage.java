package com.fenrevel.model;

/**
 * One stage of prize mode: the run's stats, goal points and tricks, the gold it costs to enter,
 * and the permanent bonuses it grants when won.
 */
public class PrizeStage extends DualListHolder {
	protected int style;
	protected int cred;
	protected int trickXp;
	protected int goldCost;

	public int getStyle() {
		return style;
	}

	public int getCred() {
		return cred;
	}

	public int getTrickXp() {
		return trickXp;
	}

	public int getGoldCost() {
		return goldCost;
	}
}

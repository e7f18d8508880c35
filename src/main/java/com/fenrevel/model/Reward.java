/*
 * Daily-circuit data for a tier: a time limit in milliseconds, a rank, and TrickResult stages kept
 * in file order.
 */
package com.fenrevel.model;

import java.util.ArrayList;
import java.util.List;

public class Reward {
	protected long timeLimit;
	protected int rank;
	protected List items = new ArrayList();

	public List getItems() {
		return items;
	}

	public long getTimeLimit() {
		return timeLimit;
	}

	public int getRank() {
		return rank;
	}
}

/*
 * Prize data for a tier: a count plus PrizeStage entries, one per prize line.
 */
package com.fenrevel.model;

import java.util.ArrayList;
import java.util.List;

public class Rewards {
	protected int count = 0;
	protected List items = new ArrayList();

	public int getCount() {
		return count;
	}

	public List getItems() {
		return items;
	}
}

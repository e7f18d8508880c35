/*
 * Stats plus a rating list, which stays null until set, as TierLoader does for tiers 1 to 5.
 */
package com.fenrevel.model;

import com.prirevik.rhythm.Rating;

import java.util.List;

public class TrickStats extends BaseStats {
	
	protected List<Rating> trickList;

	public List<Rating> getTrickList() {
		return trickList;
	}
}

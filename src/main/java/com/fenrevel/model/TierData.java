/*
 * Holds one tier's data, with one field per GameSave mode: practice, challenge and survival stats,
 * plus ladder, tournament, daily-circuit and prize stage collections. A getter returns null until
 * the file has a line of that mode for the tier.
 */
package com.fenrevel.model;

public class TierData {
	protected BasicTrickData basicTrickData;
	protected TrickSlots trickSlots;
	protected SpecialTrickData specialTrickData;
	protected ListHolder listData;
	protected FloatTrickData floatTrickData;
	protected Reward rewardData;
	protected Rewards levelRewards;

	public BasicTrickData getBasicTrickData() {
		return basicTrickData;
	}

	public TrickSlots getTrickSlots() {
		return trickSlots;
	}

	public SpecialTrickData getSpecialTrickData() {
		return specialTrickData;
	}

	public ListHolder getListData() {
		return listData;
	}

	public FloatTrickData getFloatTrickData() {
		return floatTrickData;
	}

	public Reward getRewardData() {
		return rewardData;
	}

	public Rewards getLevelRewards() {
		return levelRewards;
	}
}

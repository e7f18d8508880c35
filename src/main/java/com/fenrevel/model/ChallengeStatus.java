/*
 * Challenge states: available, done, or a blocking condition such as a lock, a missing trick, a
 * deck tier or a currency.
 */
package com.fenrevel.model;

/**
 * Status of a challenge.
 */
public enum ChallengeStatus {
	AVAILABLE,
	DONE,
	EARLY_TOURNAMENT_DISABLE,
	TOURNAMENT_LOCKED,
	COUNTDOWN_LOCKED,
	MISSING_TRICK,
	NEED_TIER_1_DECK,
	NEED_TIER_2_DECK,
	NEED_TIER_3_DECK,
	NEED_CASH,
	NEED_GOLD;
}

package com.fenrevel.model;

/**
 * An enum of types of challenges.
 */
public enum ChallengeType {
	/**
	 * Reordering these constants changes their ordinal() and compareTo results.
	 */
	TOURNAMENT,
	LADDER,
	CHALLENGE,
	PRACTICE,
	TUTORIAL,
	SURVIVAL,
	MULTI_CHALLENGE,
	DAILY_CIRCUIT,
	PRIZE
}

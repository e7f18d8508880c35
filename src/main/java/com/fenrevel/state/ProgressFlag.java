/*
 * Fourteen plain constants with no fields or methods; their declaration order sets each ordinal.
 */
package com.fenrevel.state;

public enum ProgressFlag {
    MIGRATION_V2,
    NAME_CHANGE,
    UPDATE_SEQUENCE,
    TIER2_DECK_REWARD,
    DECK_TUTORIAL,
    TRICK_LEVEL_UP,
    RATE_APP_PROMPT,
    TAPJOY,
    INITIAL_STATE,
    TIER3_DECK_REWARD,
    FACEBOOK_REWARD,
    DAILY_CIRCUIT,
    PRIZE_MODE,
    REFERRAL
}

package com.altebex.skateboarding.notifs;

/**
 * The code orders entries in the inbox list, lower codes first. SERVER_CHALLENGE and SERVER_OTHER
 * share 0, but only SERVER_CHALLENGE has its own list.
 */
public enum NotifType {
    /**
     * Notifications delivered by the server.
     */
    SERVER_CHALLENGE(0),
    SERVER_OTHER(0),

    /**
     * Trick delivered notification
     */
    TRICK_DELIEVERED(1),

    /**
     * Active challenge start notification
     */
    CHALLENGE_START(2),

    /**
     * Daily start notification
     */
    DAILY_START(3),

    /**
     * Energy is full notification
     */
    ENERGY_FULL(4),

    /**
     * Two day inactivity notification
     */
    TWO_DAY(5),

    /**
     * Five day inactivity notification
     */
    FIVE_DAY(6),

    /**
     * Circuit stage ready / about to reset notification
     */
    CIRCUIT_STAGE(7);

    private final int code;

    private NotifType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

package com.prirevik.rhythm;

/**
 * Names for different fast-feedback responses to the click event.
 */
public enum HitResult {
    /**
     * Ordinals run from FAILURE 0 to PERFECT 4, so reordering these constants changes ordinal().
     */
    FAILURE,
    EARLY,
    LATE,
    GOOD,
    PERFECT
}

package com.prirevik.rhythm;

/**
 * Left or right side.
 */
public enum Side {
    /**
     * Declaration order fixes ordinal(): LEFT is 0 and RIGHT is 1.
     */
    LEFT, RIGHT
}

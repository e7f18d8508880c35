package com.prirevik.rhythm;

/**
 * The primary moves.
 */
public enum MoveType {
    /**
     * The trailing comma after FLOAT is legal and adds no constant.
     */
    ENTER_PIPE,
    EXIT_PIPE,
    TRICK,
    FLOAT,
}

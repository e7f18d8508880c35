package com.prirevik.net;

/**
 * What a tagged reader does with the next field: READ reads it, SKIP leaves it out, RETURN stops
 * reading.
 */
public enum ParseAction {
    READ,
    SKIP,
    RETURN
}

/*
 * Names eight single directions, nine DOUBLE_ variants including DOUBLE_UP_DOWN, and NONE.
 */
package com.fenrevel.ui.engine;

public enum Direction {
    UP,
    DOWN,
    LEFT,
    RIGHT,
    UP_RIGHT,
    UP_LEFT,
    DOWN_RIGHT,
    DOWN_LEFT,
    DOUBLE_RIGHT,
    DOUBLE_LEFT,
    DOUBLE_UP,
    DOUBLE_UP_DOWN,
    DOUBLE_DOWN,
    DOUBLE_UP_RIGHT,
    DOUBLE_UP_LEFT,
    DOUBLE_DOWN_LEFT,
    DOUBLE_DOWN_RIGHT,
    NONE
}

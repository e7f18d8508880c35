/*
 * Four plain constants with no fields or methods, in this declared order.
 */
package com.fenrevel.state;

public enum GoldSource {
    SERVER_HANDLED,
    REWARD,
    SPEND,
    EARN_GOLD
}

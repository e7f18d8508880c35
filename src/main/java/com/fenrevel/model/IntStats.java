/*
 * Adds maxLevel, which getGoalPoints returns; TierLoader fills it from the goal-points column.
 */
package com.fenrevel.model;

public class IntStats extends BaseStats {
    protected int maxLevel;

    public int getGoalPoints() {
        return maxLevel;
    }
}

package com.fenrevel.ui.gameplay;

/**
 * Plain holder for a title and a minValue/maxValue pair; callers set the fields directly.
 */
public class GoalInfo {
    public String title;
    public int minValue;
    public int maxValue;
    final GoalList goalList;

    public GoalInfo(GoalList goalList) {
        this.goalList = goalList;
    }
}

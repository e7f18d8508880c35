package com.fenrevel.ui.gameplay;

/**
 * Plain holder for a name and a current/target pair; callers set the fields directly.
 */
public class GoalInfo {
    public String name;
    public int current;
    public int target;
    final GoalList goalList;

    public GoalInfo(GoalList goalList) {
        this.goalList = goalList;
    }
}

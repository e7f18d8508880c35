package com.fenrevel.ui.gameplay;

import com.fenrevel.ui.engine.animation.CompletionListener;

/**
 * When its animation completes, passes the stored entry and index to GoalList.access$2300.
 */
class GoalRemoveCallback2
implements CompletionListener {
    final GoalList goalList;
    private final GoalEntry goalEntry;
    private final int index;

    GoalRemoveCallback2(GoalList goalList, GoalEntry goalEntry, int index) {
        this.goalList = goalList;
        this.goalEntry = goalEntry;
        this.index = index;
    }

    @Override
    public void onComplete() {
        GoalList.access$2300(this.goalList, this.goalEntry, this.index);
    }
}

package com.fenrevel.ui.gameplay;

import com.fenrevel.ui.engine.animation.CompletionListener;

/**
 * When its animation completes, passes the stored entry and index to GoalList.addHandle.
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
        this.goalList.addHandle(this.goalEntry, this.index);
    }
}

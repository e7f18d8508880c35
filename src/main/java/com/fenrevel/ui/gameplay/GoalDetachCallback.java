package com.fenrevel.ui.gameplay;

import com.fenrevel.ui.engine.animation.CompletionListener;

/**
 * Same body as GoalRemoveCallback2: on completion it forwards the captured entry and index to
 * GoalList.addHandle.
 */
class GoalDetachCallback
implements CompletionListener {
    final GoalList goalList;
    private final GoalEntry goalEntry;
    private final int index;

    GoalDetachCallback(GoalList goalList, GoalEntry goalEntry, int index) {
        this.goalList = goalList;
        this.goalEntry = goalEntry;
        this.index = index;
    }

    @Override
    public void onComplete() {
        this.goalList.addHandle(this.goalEntry, this.index);
    }
}

package com.fenrevel.ui.gameplay;

import com.fenrevel.ui.engine.animation.CompletionListener;

/**
 * Same body as GoalRemoveCallback2: on completion it forwards the captured entry and index to
 * GoalList.access$2300.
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
        GoalList.access$2300(this.goalList, this.goalEntry, this.index);
    }
}

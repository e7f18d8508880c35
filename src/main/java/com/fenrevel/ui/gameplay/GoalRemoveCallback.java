package com.fenrevel.ui.gameplay;

import com.jme3.scene.Node;
import com.fenrevel.ui.engine.animation.CompletionListener;

/**
 * When its animation completes, detaches the large goal handle from its parent.
 */
class GoalRemoveCallback
implements CompletionListener {
    final GoalList goalList;
    private final Node handle;

    GoalRemoveCallback(GoalList goalList, Node handle) {
        this.goalList = goalList;
        this.handle = handle;
    }

    @Override
    public void onComplete() {
        this.handle.removeFromParent();
    }
}

package com.fenrevel.ui.gameplay;

import com.jme3.scene.Node;
import com.fenrevel.ui.engine.animation.FloatTween;

class NodeRemoveAnimation
extends FloatTween {
    final GoalList goalList;
    private final Node node;

    NodeRemoveAnimation(GoalList goalList, float from, float to, float duration, float delay, Node node) {
        super(from, to, duration, delay);
        this.goalList = goalList;
        this.node = node;
    }

    @Override
    public void applyValue(float value) {
        // Acts only when the value is exactly 0.0f; a tween that never lands on 0.0f leaves the
        // node attached. The null checks skip a missing node or one whose getParent() is null.
        if (value == 0.0f && this.node != null && this.node.getParent() != null) {
            this.node.getParent().detachChild(this.node);
        }
    }
}

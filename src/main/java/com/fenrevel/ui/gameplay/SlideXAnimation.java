package com.fenrevel.ui.gameplay;

import com.jme3.scene.Node;
import com.fenrevel.ui.engine.animation.FloatTween;

class SlideXAnimation
extends FloatTween {
    final GoalList goalList;
    private final Node node;

    SlideXAnimation(GoalList goalList, float from, float to, float duration, float delay, Node node) {
        super(from, to, duration, delay);
        this.goalList = goalList;
        this.node = node;
    }

    @Override
    public void applyValue(float value) {
        // Only the first coordinate follows the tween; the other two are re-read from getLocalTranslation() each
        // frame, so changes made elsewhere are kept.
        this.node.setLocalTranslation(value, this.node.getLocalTranslation().y, this.node.getLocalTranslation().z);
    }
}

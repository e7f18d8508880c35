package com.fenrevel.ui.gameplay;

import com.jme3.scene.Node;
import com.fenrevel.ui.engine.animation.FloatTween;

class SlideYAnimation
extends FloatTween {
    final GoalList goalList;
    private final Node node;

    SlideYAnimation(GoalList goalList, float from, float to, float duration, float delay, Node node) {
        super(from, to, duration, delay);
        this.goalList = goalList;
        this.node = node;
    }

    @Override
    public void applyValue(float value) {
        // Only the second coordinate follows the tween; the first and third are re-read from getLocalTranslation()
        // each frame, so changes made elsewhere are kept.
        this.node.setLocalTranslation(this.node.getLocalTranslation().x, value, this.node.getLocalTranslation().z);
    }
}

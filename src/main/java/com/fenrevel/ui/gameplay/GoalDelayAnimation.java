/*
 * A tween whose applyValue does nothing, so running it only lets its duration pass.
 */
package com.fenrevel.ui.gameplay;

import com.fenrevel.ui.engine.animation.FloatTween;

class GoalDelayAnimation
extends FloatTween {
    final GoalList goalList;

    GoalDelayAnimation(GoalList goalList, float from, float to, float duration) {
        super(from, to, duration);
        this.goalList = goalList;
    }

    @Override
    public void applyValue(float value) {
    }
}

/*
 * Scales two goal labels together by the tween value in X and Y, with Z held at 1, so both grow or
 * shrink in step; value 0.5 draws each at half size.
 */
package com.fenrevel.ui.gameplay;

import com.fenrevel.ui.engine.animation.FloatTween;
import com.fenrevel.ui.engine.element.Label;

class ScaleLabelsAnimation
extends FloatTween {
    final GoalList goalList;
    private final Label label;
    private final Label secondLabel;

    ScaleLabelsAnimation(GoalList goalList, float from, float to, float duration, float delay, Label label, Label secondLabel) {
        super(from, to, duration, delay);
        this.goalList = goalList;
        this.label = label;
        this.secondLabel = secondLabel;
    }

    @Override
    public void applyValue(float value) {
        this.label.setLocalScale(value, value, 1.0f);
        this.secondLabel.setLocalScale(value, value, 1.0f);
    }
}

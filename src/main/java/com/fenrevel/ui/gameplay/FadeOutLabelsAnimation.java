/*
 * Shrinks a goal row's geometry and moves and shortens its two labels as the tween value falls.
 * Each frame's changes are computed from the value alone, so the tween can be replayed without
 * stored state.
 */
package com.fenrevel.ui.gameplay;

import com.jme3.scene.Geometry;
import com.fenrevel.ui.engine.animation.FloatTween;
import com.fenrevel.ui.engine.element.Label;

class FadeOutLabelsAnimation
extends FloatTween {
    final GoalList goalList;
    private final Geometry geometry;
    private final Label label;
    private final Label secondLabel;
    private final float labelOffset;

    FadeOutLabelsAnimation(GoalList goalList, float from, float to, float duration, float delay, Geometry geometry, Label label, Label secondLabel, float labelOffset) {
        super(from, to, duration, delay);
        this.goalList = goalList;
        this.geometry = geometry;
        this.label = label;
        this.secondLabel = secondLabel;
        this.labelOffset = labelOffset;
    }

    @Override
    public void applyValue(float value) {
        this.geometry.setLocalScale(value, value, 1.0f);
        // X is 0 at value 1 and grows more negative as value drops; value 0.5 gives -toDensityPixels(2),
        // and value 0.25 gives -3 * toDensityPixels(2).
        this.label.setX(0.0f - GoalList.toDensityPixels(2.0f) / value * (1.0f - value));
        // Height runs from labelOffset * 0.9 at value 1 down to half of that at value 0;
        // labelOffset 20 gives 18 at value 1 and 13.5 at value 0.5.
        this.secondLabel.setHeight(this.labelOffset * 0.9f / 2.0f + this.labelOffset * 0.9f / 2.0f * value);
        this.secondLabel.setX(0.0f - GoalList.toDensityPixels(2.0f) / value * (1.0f - value));
    }
}

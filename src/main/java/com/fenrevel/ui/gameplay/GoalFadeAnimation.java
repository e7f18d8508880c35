package com.fenrevel.ui.gameplay;

import com.jme3.math.ColorRGBA;
import com.jme3.scene.Geometry;
import com.fenrevel.ui.engine.animation.FloatTween;
import com.fenrevel.ui.engine.element.Label;

/**
 * Fades a large goal handle (its two labels and its half-transparent background) by the tween
 * value; at 0 the goal row at index is shown in its place.
 */
class GoalFadeAnimation
extends FloatTween {
    final GoalList goalList;
    private final Label label;
    private final Label secondLabel;
    private final Geometry background;
    private final int index;

    GoalFadeAnimation(GoalList goalList, float duration, float delay, float start, float end, Label label, Label secondLabel, Geometry background, int index) {
        super(duration, delay, start, end);
        this.goalList = goalList;
        this.label = label;
        this.secondLabel = secondLabel;
        this.background = background;
        this.index = index;
    }

    @Override
    public void applyValue(float value) {
        fade(this.label, value);
        fade(this.secondLabel, value);
        ((ColorRGBA) this.background.getMaterial().getParam("Color").getValue()).a = 0.5f * value;
        if (value == 0.0f) {
            this.goalList.showRowAt(this.index);
        }
    }

    private static void fade(Label label, float value) {
        ColorRGBA color = label.getColor().clone();
        color.a = value;
        label.setColor(color);
    }
}

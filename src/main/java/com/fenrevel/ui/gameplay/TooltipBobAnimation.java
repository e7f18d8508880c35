/*
 * Moves a 3D tooltip each frame. Y follows the simulation's height scaled by 4.4622 plus
 * baseHeight * value, and X drifts left while rising and right otherwise.
 */
package com.fenrevel.ui.gameplay;

import com.fenrevel.ui.engine.animation.FloatTween;
import com.fenrevel.ui.engine.element.Tooltip3D;

class TooltipBobAnimation
extends FloatTween {
    final GameplayScreen screen;
    private final boolean rising;
    private final Tooltip3D tooltip;
    private final float baseHeight;

    TooltipBobAnimation(GameplayScreen gameplayScreen, float from, float to, float duration, boolean rising, Tooltip3D tooltip3D, float baseHeight) {
        super(from, to, duration);
        this.screen = gameplayScreen;
        this.rising = rising;
        this.tooltip = tooltip3D;
        this.baseHeight = baseHeight;
    }

    @Override
    public void applyValue(float value) {
        // The drift of value / 3 * 0.1 is added to the current X, so it builds up frame by frame;
        // at value 0.6 the tooltip moves 0.02 each frame.
        float drift = value / 3.0f;
        if (this.rising) {
            this.tooltip.setLocalTranslation(this.tooltip.getLocalTranslation().x - drift * 0.1f, this.screen.simulation.getPosY() * 4.4622f + this.baseHeight * value, this.tooltip.getLocalTranslation().z);
        } else {
            this.tooltip.setLocalTranslation(drift * 0.1f + this.tooltip.getLocalTranslation().x, this.screen.simulation.getPosY() * 4.4622f + this.baseHeight * value, this.tooltip.getLocalTranslation().z);
        }
    }
}

/*
 * Raises the screen's title and subtitle labels above a base offset by up to toDensityPixels(10)
 * as the tween value grows, can also fade them out, and hides both when the tween finishes.
 */
package com.fenrevel.ui.gameplay;

import com.jme3.math.ColorRGBA;
import com.fenrevel.ui.engine.animation.FloatTween;

class SkaterLabelBobAnimation
extends FloatTween {
    final GameplayScreen screen;
    private final float offset;
    private final boolean fadeLabels;

    SkaterLabelBobAnimation(GameplayScreen gameplayScreen, float from, float to, float duration, float delay, float offset, boolean fadeLabels) {
        super(from, to, duration, delay);
        this.screen = gameplayScreen;
        this.offset = offset;
        this.fadeLabels = fadeLabels;
    }

    @Override
    public void applyValue(float value) {
        // Title Y is offset + toDensityPixels(10) * value; X is forced to 0 and the current Z is
        // kept.
        this.screen.titleLabel.setLocalTranslation(0.0f, this.offset + GameplayScreen.toDensityPixels(10.0f) * value, this.screen.titleLabel.getLocalTranslation().z);
        if (this.fadeLabels) {
            // Alpha is 1 - value while R, G and B are copied from the current color, so at value 1
            // the label is fully transparent.
            this.screen.titleLabel.setColor(new ColorRGBA(this.screen.titleLabel.getColor().r, this.screen.titleLabel.getColor().g, this.screen.titleLabel.getColor().b, 1.0f - value));
        }
        // The subtitle makes the same rise but sits toDensityPixels(2) above the title's Y at
        // every value.
        this.screen.subtitleLabel.setLocalTranslation(0.0f, this.offset + GameplayScreen.toDensityPixels(2.0f) + GameplayScreen.toDensityPixels(10.0f) * value, this.screen.subtitleLabel.getLocalTranslation().z);
        if (this.fadeLabels) {
            this.screen.subtitleLabel.setColor(new ColorRGBA(this.screen.subtitleLabel.getColor().r, this.screen.subtitleLabel.getColor().g, this.screen.subtitleLabel.getColor().b, 1.0f - value));
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // CullHint.Always is applied to both labels only once the tween ends.
        this.screen.titleLabel.setCullHint(com.jme3.scene.Spatial.CullHint.Always);
        this.screen.subtitleLabel.setCullHint(com.jme3.scene.Spatial.CullHint.Always);
    }
}

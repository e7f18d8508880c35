/*
 * Sizes four trick progress elements by the tween value and moves each right by half the width it
 * lost, so each one shrinks or grows about a fixed center.
 */
package com.fenrevel.ui.gameplay;

import com.fenrevel.ui.engine.animation.FloatTween;

class TrickProgressAnimation
extends FloatTween {
    final TrickProgress progress;

    TrickProgressAnimation(TrickProgress trickProgress, float from, float to, float duration) {
        super(from, to, duration);
        this.progress = trickProgress;
    }

    @Override
    public void applyValue(float value) {
        this.progress.currentSprite.setWidth(this.progress.orangeWidth * value);
        // X is (full - full * value) / 2; orangeWidth 100 at value 0.5 gives width 50 and X 25,
        // which keeps the center at 50.
        this.progress.currentSprite.setLocalTranslation((this.progress.orangeWidth - this.progress.orangeWidth * value) / 2.0f, 0.0f, 0.0f);
        this.progress.xpBar.setWidth(this.progress.barWidth * value);
        // The bar also keeps its barSize offset, and updateLayout applies the new width.
        this.progress.xpBar.setLocalTranslation((this.progress.barWidth - this.progress.barWidth * value) / 2.0f + this.progress.barSize.x, this.progress.barSize.y, 0.0f);
        this.progress.xpBar.updateLayout();
        this.progress.backgroundSprite.setWidth(this.progress.backgroundWidth * value);
        this.progress.backgroundSprite.setLocalTranslation((this.progress.backgroundWidth - this.progress.backgroundWidth * value) / 2.0f, 0.0f, 0.0f);
        this.progress.repeatSprite.setWidth(this.progress.repeatWidth * value);
        this.progress.repeatSprite.setLocalTranslation((this.progress.repeatWidth - this.progress.repeatWidth * value) / 2.0f, 0.0f, 0.0f);
    }
}

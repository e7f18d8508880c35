package com.fenrevel.ui.gameplay;

import com.fenrevel.ui.engine.animation.FloatTween;

class TrickProgressSlideInAnimation
extends FloatTween {
    final TrickProgress progress;

    TrickProgressSlideInAnimation(TrickProgress trickProgress, float from, float to, float duration, float delay) {
        super(from, to, duration, delay);
        this.progress = trickProgress;
    }

    @Override
    public void applyValue(float value) {
        // Sets CullHint.Never on both elements every frame before moving them. Y runs from 0 up to the
        // xpBar height, and heightLabel keeps its heightLabelY base.
        this.progress.backgroundSprite.setCullHint(com.jme3.scene.Spatial.CullHint.Never);
        this.progress.heightLabel.setCullHint(com.jme3.scene.Spatial.CullHint.Never);
        this.progress.backgroundSprite.setY(this.progress.xpBar.getHeight() * value);
        this.progress.heightLabel.setY(this.progress.heightLabelY + this.progress.xpBar.getHeight() * value);
    }
}

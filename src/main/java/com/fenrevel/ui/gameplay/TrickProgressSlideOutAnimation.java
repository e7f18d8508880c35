package com.fenrevel.ui.gameplay;

import com.fenrevel.ui.engine.animation.FloatTween;

class TrickProgressSlideOutAnimation
extends FloatTween {
    final TrickProgress progress;

    TrickProgressSlideOutAnimation(TrickProgress trickProgress, float from, float to, float duration, float delay) {
        super(from, to, duration, delay);
        this.progress = trickProgress;
    }

    @Override
    public void applyValue(float value) {
        // Sets CullHint.Never on both elements every frame before moving them. Y runs from 0 up to the
        // xpBar height, and statusLabel keeps its statusLabelY base.
        this.progress.statusLabel.setCullHint(com.jme3.scene.Spatial.CullHint.Never);
        this.progress.repeatSprite.setCullHint(com.jme3.scene.Spatial.CullHint.Never);
        this.progress.repeatSprite.setY(this.progress.xpBar.getHeight() * value);
        this.progress.statusLabel.setY(this.progress.statusLabelY + this.progress.xpBar.getHeight() * value);
    }
}

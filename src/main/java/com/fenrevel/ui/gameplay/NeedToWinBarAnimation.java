package com.fenrevel.ui.gameplay;

import com.jme3.scene.shape.Quad;
import com.fenrevel.ui.engine.animation.FloatTween;

class NeedToWinBarAnimation
extends FloatTween {
    final NeedToWinMeter meter;
    private final Quad quad;
    private final float startWidth;
    private final float targetWidth;

    NeedToWinBarAnimation(NeedToWinMeter needToWinMeter, float from, float to, float duration, float delay, Quad quad, float startWidth, float targetWidth) {
        super(from, to, duration, delay);
        this.meter = needToWinMeter;
        this.quad = quad;
        this.startWidth = startWidth;
        this.targetWidth = targetWidth;
    }

    @Override
    public void applyValue(float value) {
        // Width scales linearly with value: startWidth 200 gives 100 at value 0.5. The first
        // argument is re-read from getWidth() and the flag is always false.
        this.quad.updateGeometry(this.quad.getWidth(), this.startWidth * value, false);
        this.meter.scaledNode.setLocalScale(this.meter.scaledNode.getLocalScale().x, this.targetWidth + (this.meter.scaleFactor - this.targetWidth) * value, this.meter.scaledNode.getLocalScale().z);
    }
}

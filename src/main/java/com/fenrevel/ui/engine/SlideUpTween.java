/*
 * FloatTween that drives the x position of the TrickHint's hand node on each applied frame,
 * keeping its current y and setting z to 0.
 */
package com.fenrevel.ui.engine;

import com.fenrevel.ui.engine.animation.FloatTween;

class SlideUpTween extends FloatTween {

    final TrickHint hint;

    SlideUpTween(TrickHint hint, float duration, float delay, float startValue, float endValue) {
        super(duration, delay, startValue, endValue);

        this.hint = hint;
    }


    @Override
    public void applyValue(float value) {
        hint.handHint.setLocalTranslation(value, hint.handHint.getLocalTranslation().y, 0);
    }

    @Override
    public void onFinish() {
        // Applies the last value through FloatTween first, then marks the hint inactive and hides
        // the hand by setting its cull hint to Always.
        super.onFinish();

        hint.hintActive = false;

        hint.handHint.setCullHint(com.jme3.scene.Spatial.CullHint.Always);
    }

}

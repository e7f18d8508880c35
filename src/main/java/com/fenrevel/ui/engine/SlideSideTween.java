/*
 * FloatTween that drives the y position of the TrickHint's hand node on each applied frame,
 * keeping its current x and setting z to 0.
 */
package com.fenrevel.ui.engine;

import com.fenrevel.ui.engine.animation.FloatTween;

class SlideSideTween extends FloatTween {

    final TrickHint hint;

    SlideSideTween(TrickHint hint, float duration, float delay, float startValue, float endValue) {
        super(duration, delay, startValue, endValue);

        this.hint = hint;
    }

    @Override
    public void applyValue(float value) {
        hint.handHint.setLocalTranslation(hint.handHint.getLocalTranslation().x, value, 0);
    }

    @Override
    public void onFinish() {
        // Defers to FloatTween, which applies the final value; unlike SlideUpTween, it leaves
        // hintActive and the cull hint unchanged.
        super.onFinish();
    }

}

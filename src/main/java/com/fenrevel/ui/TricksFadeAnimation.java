/*
 * Float tween on the tricks screen that stops the spark emitter once the tweened value equals
 * exactly 1.0. Other values do nothing.
 */
package com.fenrevel.ui;

import com.fenrevel.ui.engine.animation.FloatTween;

class TricksFadeAnimation extends FloatTween
{
    final TricksScreen screen;

    TricksFadeAnimation(TricksScreen ref, float from, float to, float time)
    {
        super(from, to, time);
        screen = ref;
    }

    @Override
    public void applyValue(float value)
    {
        if (value == 1.0f)
        {
            screen.sparkEmitter.setParticlesPerSec(0);
        }
    }
}

/*
 * Half-cosine curve that gives 0 at x = 0, 0.5 at x = 0.5 and 1 at x = 1, and is slow at both
 * ends.
 */
package com.fenrevel.ui.engine;

class SineInOutEasing extends Easing {

    @Override
    public float ease(float x)
    {
        return (1 - com.jme3.math.FastMath.cos(com.jme3.math.FastMath.PI * x)) / 2.0f;
    }
}

/*
 * Polynomial 6x⁵ - 15x⁴ + 10x³, which gives 0 at 0, 0.5 at 0.5 and 1 at 1, with flat slopes at
 * both ends.
 */
package com.fenrevel.ui.engine;

class SmootherstepEasing extends Easing {

    @Override
    public float ease(float x) {
        return (x*x*x) * ((6.0f*x - 15.0f)*x + 10.0f);
    }
}

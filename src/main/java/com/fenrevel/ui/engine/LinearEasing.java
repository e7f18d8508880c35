/*
 * Identity easing: ease returns x unchanged, so progress follows elapsed time evenly.
 */
package com.fenrevel.ui.engine;

class LinearEasing extends Easing {

    @Override
    public float ease(float x) {
        return x;
    }
}

/*
 * Sine ease-out: sin(t*pi/2), which goes from 0 at t=0 to 1 at t=1.
 */
package com.fenrevel.ui.engine;

class EaseOutSine extends Easing {
	@Override
	public float ease(float t) {
		return com.jme3.math.FastMath.sin(t * com.jme3.math.FastMath.PI / 2.0F);
	}
}

/*
 * Circular ease-out: a quarter circle from 0 to 1, steep at the start and flat at t=1.
 */
package com.fenrevel.ui.engine;

class EaseOutCircle extends Easing {
	@Override
	public float ease(float t) {
		t -= 1.0F;
		return (float) Math.sqrt(1.0F - t * t);
	}
}

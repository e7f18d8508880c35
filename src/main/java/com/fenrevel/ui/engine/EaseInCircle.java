/*
 * Circular ease-in: a quarter circle from 0 to 1, flat at the start and steep near t=1.
 */
package com.fenrevel.ui.engine;

class EaseInCircle extends Easing {
	@Override
	public float ease(float t) {
		return 1.0F - (float) Math.sqrt(1.0F - t * t);
	}
}

/*
 * Circular easing in both halves: a quarter circle rising to 0.5 at the midpoint, then a mirrored
 * quarter circle up to 1.
 */
package com.fenrevel.ui.engine;

class EaseInOutCircle extends Easing {
	@Override
	public float ease(float t) {
		return t <= 0.5F ? (1.0F - (float) Math.sqrt(1.0F - t * 2.0F * (t * 2.0F))) / 2.0F : ((float) Math.sqrt(1.0F - (t - 1.0F) * 2.0F * ((t - 1.0F) * 2.0F)) + 1.0F) / 2.0F;
	}
}

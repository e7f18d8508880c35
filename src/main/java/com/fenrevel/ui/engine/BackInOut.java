/*
 * Back easing in both halves: the first half dips below 0 and the second overshoots past 1,
 * meeting at 0.5. The constructor doubles the given amount.
 */
package com.fenrevel.ui.engine;

public class BackInOut extends Easing {
	private final float overshoot;

	public BackInOut(float amount) {
		this.overshoot = amount * 2.0F;
	}

	@Override
	public float ease(float t) {
		return t <= 0.5F ? t * 2.0F * (t * 2.0F) * ((t * 2.0F) * (this.overshoot + 1.0F) - this.overshoot) / 2.0F : ((t - 1.0F) * 2.0F * ((t - 1.0F) * 2.0F) * ((t - 1.0F) * 2.0F * (this.overshoot + 1.0F) + this.overshoot)) / 2.0F + 1.0F;
	}
}

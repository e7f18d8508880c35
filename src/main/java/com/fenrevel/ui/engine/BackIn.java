/*
 * Back-in easing: it dips below 0 by an amount set by overshoot and reaches 1 at t=1.
 */
package com.fenrevel.ui.engine;

public class BackIn extends Easing {
	private final float overshoot;

	public BackIn(float amount) {
		this.overshoot = amount;
	}

	@Override
	public float ease(float t) {
		return t * t * ((this.overshoot + 1.0F) * t - this.overshoot);
	}
}

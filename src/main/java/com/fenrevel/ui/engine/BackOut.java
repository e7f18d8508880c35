/*
 * Back-out easing: it starts at 0, rises past 1 by an amount set by overshoot, then settles at 1
 * when t=1.
 */
package com.fenrevel.ui.engine;

public class BackOut extends Easing {
	private final float overshoot;

	public BackOut(float amount) {
		this.overshoot = amount;
	}

	@Override
	public float ease(float t) {
		t -= 1.0F;
		return t * t * ((this.overshoot + 1.0F) * t + this.overshoot) + 1.0F;
	}
}

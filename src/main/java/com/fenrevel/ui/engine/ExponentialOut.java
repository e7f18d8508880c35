package com.fenrevel.ui.engine;

/**
 * Exponential ease-out, the mirror of ExponentialIn. It uses the inherited offset and scale so it
 * runs from 0 at t=0 to 1 at t=1.
 */
public class ExponentialOut extends ExponentialInOut {
	public ExponentialOut(float base, float exponent) {
		super(base, exponent);
	}

	@Override
	public float ease(float t) {
		return 1.0F - ((float) Math.pow(this.base, -this.exponent * t) - this.offset) * this.scale;
	}
}

package com.fenrevel.ui.engine;

/**
 * Exponential ease-in: base^(exponent*(t-1)), shifted by offset and stretched by scale so it runs
 * from 0 at t=0 to 1 at t=1.
 */
public class ExponentialIn extends ExponentialInOut {
	public ExponentialIn(float base, float exponent) {
		super(base, exponent);
	}

	@Override
	public float ease(float t) {
		return ((float) Math.pow(this.base, this.exponent * (t - 1.0F)) - this.offset) * this.scale;
	}
}

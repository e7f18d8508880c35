package com.fenrevel.ui.engine;

/**
 * Exponential easing in both halves. The constructor also derives offset and scale, which the In
 * and Out subclasses reuse to pin their curves to 0 at the start and 1 at the end.
 */
public class ExponentialInOut extends Easing {
	final float base;
	final float exponent;
	final float offset;
	final float scale;

	public ExponentialInOut(float base, float exponent) {
		this.base = base;
		this.exponent = exponent;
		// offset is the raw curve's value at t=0. For example, base 2 and exponent 10 give about
		// 0.00098 and a scale of about 1.00098. A base of 1 or an exponent of 0 makes offset 1 and
		// the scale infinite.
		this.offset = ((float) Math.pow(base, -exponent));
		this.scale = (1.0F / (1.0F - this.offset));
	}

	@Override
	public float ease(float t) {
		return t <= 0.5F ? ((float) Math.pow(this.base, this.exponent * (t * 2.0F - 1.0F)) - this.offset) * this.scale / 2.0F : (2.0F - ((float) Math.pow(this.base, -this.exponent * (t * 2.0F - 1.0F)) - this.offset) * this.scale) / 2.0F;
	}
}

/*
 * Elastic ease-in: a sine of 20t whose amplitude grows as base^(decay*(t-1)), reaching full size
 * at t=1.
 */
package com.fenrevel.ui.engine;

public class ElasticIn extends ElasticInOut {
	public ElasticIn(float base, float decay) {
		super(base, decay);
	}

	@Override
	public float ease(float t) {
		return (float) Math.pow(this.base, this.decay * (t - 1.0F)) * com.jme3.math.FastMath.sin(20.0F * t) * 1.0955F;
	}
}

package com.fenrevel.ui.engine;

/**
 * Elastic ease-out: it evaluates the ElasticIn curve at 1-t and subtracts it from 1, so the
 * oscillation dies away as t nears 1.
 */
public class ElasticOut extends ElasticInOut {
	public ElasticOut(float base, float decay) {
		super(base, decay);
	}

	@Override
	public float ease(float t) {
		t = 1.0F - t;
		float eased = (float) Math.pow(this.base, this.decay * (t - 1.0F));
		return 1.0F - eased * com.jme3.math.FastMath.sin(20.0F * t) * 1.0955F;
	}
}

package com.fenrevel.ui.engine;

/**
 * Elastic easing in both halves. It also holds the base and decay that ElasticIn and ElasticOut
 * reuse. Each half runs the elastic curve on doubled time, and the second half is mirrored around
 * 1.
 */
public class ElasticInOut extends Easing
{
	final float base;
	final float decay;

	public ElasticInOut(float base, float decay)
	{
		this.base = base;
		this.decay = decay;
	}

	@Override
	public float ease(float t) {
		if (t <= 0.5F) {
			t *= 2.0F;
			float eased = (float)Math.pow(this.base, this.decay * (t - 1.0F));
			return eased * com.jme3.math.FastMath.sin(20.0F * t) * 1.0955F / 2.0F;
		}
		// Maps t from 0.5..1 onto 1..0, so the second half mirrors the first.
		t = (1.0F - t) * 2.0F;
		float e = (float)Math.pow(this.base, this.decay * (t - 1.0F));
		return 1.0F - e * com.jme3.math.FastMath.sin(20.0F * t) * 1.0955F / 2.0F;
	}
}

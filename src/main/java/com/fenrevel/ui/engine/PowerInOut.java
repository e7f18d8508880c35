package com.fenrevel.ui.engine;

/**
 * Power easing in both halves. For even powers the divisor's sign flips so the second half still
 * rises to 1; for example, power 2 at t=0.75 gives 0.875.
 */
public class PowerInOut extends Easing
{
	final int power;

	public PowerInOut(int power)
	{
		this.power = power;
	}

	@Override
	public float ease(float t) {
		if (t <= 0.5F) return (float)Math.pow(t * 2.0F, this.power) / 2.0F;
		return (float)Math.pow((t - 1.0F) * 2.0F, this.power) / (this.power % 2 == 0 ? -2 : 2) + 1.0F;
	}
}

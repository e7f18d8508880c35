package com.fenrevel.ui.engine;

/**
 * Power ease-in: t raised to the integer power; for example, power 2 gives 0.25 at t=0.5.
 */
public class PowerIn extends PowerInOut
{
	public PowerIn(int power)
	{
		super(power);
	}

	@Override
	public float ease(float t) {
		return (float)Math.pow(t, this.power);
	}
}

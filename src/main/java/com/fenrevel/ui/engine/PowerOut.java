package com.fenrevel.ui.engine;

/**
 * Power ease-out: the sign follows the power's parity so the curve rises to 1; for example, power
 * 2 at t=0.5 gives 0.75.
 */
public class PowerOut extends PowerInOut {
	public PowerOut(int power) {
		super(power);
	}

	@Override
	public float ease(float t) {
		return (this.power % 2 == 0 ? -1 : 1) * (float) Math.pow(t - 1.0F, this.power) + 1.0F;
	}
}

/*
 * Bounce easing in both halves, each running the bounce curve on doubled time with the first half
 * mirrored; the halves meet at 0.5.
 */
package com.fenrevel.ui.engine;

public class EaseInOutBounce extends EaseOutBounce {
	public EaseInOutBounce(int bounces) {
		super(bounces);
	}

	/**
	 * Inside the first half-arc it returns a straight ramp, 2t divided by the doubled first width,
	 * instead of the arc. Beyond that it defers to EaseOutBounce.
	 */
	private float bounceHalf(float t) {
		float shifted = durations[0] / 2.0F + t;
		return shifted < durations[0] ? shifted / (durations[0] / 2.0F) - 1.0F : super.ease(t);
	}

	@Override
	public float ease(float t) {
		return t <= 0.5F ? (1.0F - bounceHalf(1.0F - t * 2.0F)) / 2.0F : bounceHalf(t * 2.0F - 1.0F) / 2.0F + 0.5F;
	}
}

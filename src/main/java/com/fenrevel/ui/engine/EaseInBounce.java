/*
 * Bounce-in easing, made by mirroring EaseOutBounce in both time and value.
 */
package com.fenrevel.ui.engine;

public class EaseInBounce extends EaseOutBounce {
	public EaseInBounce(int bounces) {
		super(bounces);
	}

	@Override
	public float ease(float t) {
		return 1.0F - super.ease(1.0F - t);
	}
}

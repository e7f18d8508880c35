/*
 * Tween that drives the screen's shared flyText label. For a value going from 0 to 1, the label
 * rises from 45% to 55% of screen height while its alpha falls from 1 to 0, and it is culled once
 * the tween finishes.
 */
package com.fenrevel.ui.engine.screen;

import com.jme3.math.ColorRGBA;
import com.jme3.scene.Spatial.CullHint;
import com.fenrevel.ui.engine.animation.FloatTween;

/**
 * Moves the fly text upwards while fading it out
 */
class FlyTextAnimation extends FloatTween {
	final Screen screen;
	FlyTextAnimation(Screen screen, float duration, float delay, float start,
			float end) {
		super(duration, delay, start, end);
		this.screen = screen;
	}

	@Override
	public void applyValue(float current) {
		screen.flyText.setLocalTranslation(0f, Screen.heightPercent(45) + Screen.heightPercent(10)*current, 0f);
		ColorRGBA c = screen.flyText.getColor();
		screen.flyText.setColor(new ColorRGBA(c.r,c.g, c.b, 1.0f - current));
	}

	@Override
	public void onFinish() {
		super.onFinish();
		screen.flyText.setCullHint(CullHint.Always);
	}
}

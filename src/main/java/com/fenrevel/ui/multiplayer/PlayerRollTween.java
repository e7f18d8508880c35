/*
 * Animates the chase camera's default vertical rotation from a start value to an end value over a
 * duration.
 */
package com.fenrevel.ui.multiplayer;

import com.fenrevel.ui.engine.animation.FloatTween;

class PlayerRollTween extends FloatTween {

	final PlayerScreen screen;

	PlayerRollTween(PlayerScreen screen, float from, float to, float dur) {
		super(from, to, dur);
		this.screen = screen;
	}

	@Override
	public void applyValue(float curr) {
		// tween the angle of the chase cam
		screen.chaseCam.setDefaultVerticalRotation(curr);
	}
}

/*
 * Animates the vertical part of the chase camera's look-at offset over a duration. Each step sets
 * a new vector and keeps x and z.
 */
package com.fenrevel.ui.multiplayer;

import com.jme3.math.Vector3f;
import com.fenrevel.ui.engine.animation.FloatTween;

class PlayerHeightTween extends FloatTween {

	final PlayerScreen screen;

	PlayerHeightTween(PlayerScreen screen, float from, float to, float dur) {
		super(from, to, dur);
		this.screen = screen;
	}

	@Override
	public void applyValue(float curr) {
		// tween the height of the chase cam
		screen.chaseCam.setLookAtOffset(new Vector3f(screen.chaseCam.getLookAtOffset().x, curr, screen.chaseCam.getLookAtOffset().z));
	}
}

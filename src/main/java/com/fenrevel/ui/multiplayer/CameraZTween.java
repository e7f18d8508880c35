/*
 * Moves the z translation of the screen's local player node from a start value to an end value
 * over a duration, keeping x and y unchanged on each step.
 */
package com.fenrevel.ui.multiplayer;

import com.fenrevel.ui.engine.animation.FloatTween;

class CameraZTween extends FloatTween {

	final PlayerScreen screen;

	CameraZTween(PlayerScreen screen, float from, float to, float dur) {
		super(from, to, dur);
		this.screen = screen;
	}

	@Override
	public void applyValue(float curr) {
		// tween the node's z position
		screen.localPlayerNode.setLocalTranslation(screen.localPlayerNode.getLocalTranslation().x, screen.localPlayerNode.getLocalTranslation().y, curr);
	}
}

/*
 * Moves the y translation of the screen's local player node from a start value to an end value
 * over a duration, keeping x and z unchanged on each step.
 */
package com.fenrevel.ui.multiplayer;

import com.fenrevel.ui.engine.animation.FloatTween;

class CameraYTween extends FloatTween {

	final PlayerScreen screen;

	CameraYTween(PlayerScreen screen, float from, float to, float dur) {
		super(from, to, dur);
		this.screen = screen;
	}

	@Override
	public void applyValue(float curr) {
		// tween the node's y position
		screen.localPlayerNode.setLocalTranslation(screen.localPlayerNode.getLocalTranslation().x, curr, screen.localPlayerNode.getLocalTranslation().z);
	}
}

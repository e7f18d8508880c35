/*
 * Moves the x translation of the screen's local player node from a start value to an end value
 * over a duration, keeping y and z unchanged on each step.
 */
package com.fenrevel.ui.multiplayer;

import com.fenrevel.ui.engine.animation.FloatTween;

class CameraXTween extends FloatTween {

	final PlayerScreen screen;

	CameraXTween(PlayerScreen screen, float from, float to, float dur) {
		super(from, to, dur);
		this.screen = screen;
	}

	@Override
	public void applyValue(float curr) {
		// tween the node's x position
		screen.localPlayerNode.setLocalTranslation(curr, screen.localPlayerNode.getLocalTranslation().y, screen.localPlayerNode.getLocalTranslation().z);
	}
}

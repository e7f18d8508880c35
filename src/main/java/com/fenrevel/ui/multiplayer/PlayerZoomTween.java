package com.fenrevel.ui.multiplayer;

import com.fenrevel.ui.engine.animation.FloatTween;

class PlayerZoomTween extends FloatTween {

	final PlayerScreen screen;

	PlayerZoomTween(PlayerScreen screen, float from, float to, float dur) {
		super(from, to, dur);
		this.screen = screen;
	}

	@Override
	public void applyValue(float curr) {
		// tween the zoom level of the chase cam
		screen.chaseCam.setDefaultHorizontalRotation(curr);
	}
}

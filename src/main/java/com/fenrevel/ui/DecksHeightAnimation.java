/*
 * Tween that passes each value, interpolated from start to finish over the given time, to the
 * shared screen's chase camera as its default horizontal rotation.
 */
package com.fenrevel.ui;

import com.fenrevel.ui.engine.animation.FloatTween;

class DecksHeightAnimation extends FloatTween {

	final DecksScreen screen;

	DecksHeightAnimation(DecksScreen screen, float start, float finish,
			float time) {
		super(start, finish, time);
		this.screen = screen;
	}

	@Override
	public void applyValue(float val) {
		screen.chaseCam.setDefaultHorizontalRotation(val);
	}

}

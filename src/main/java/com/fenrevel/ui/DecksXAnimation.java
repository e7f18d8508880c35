/*
 * Tween that moves the screen's centerDeck along x. It reads y and z fresh on every step, so Y or
 * Z tweens running at the same time keep their own axes.
 */
package com.fenrevel.ui;

import com.fenrevel.ui.engine.animation.FloatTween;

class DecksXAnimation extends FloatTween {

	final DecksScreen screen;

	DecksXAnimation(DecksScreen screen, float start, float finish, float time) {
		super(start, finish, time);
		this.screen = screen;
	}

	@Override
	public void applyValue(float val) {

		screen.centerDeck.setLocalTranslation(val, screen.centerDeck.getLocalTranslation().y, screen.centerDeck.getLocalTranslation().z);
	}

}

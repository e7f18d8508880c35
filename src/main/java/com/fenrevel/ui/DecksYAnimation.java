/*
 * Tween that moves the screen's centerDeck along y. It reads x and z fresh on every step, so X or
 * Z tweens running at the same time keep their own axes.
 */
package com.fenrevel.ui;

import com.fenrevel.ui.engine.animation.FloatTween;

class DecksYAnimation extends FloatTween {

	final DecksScreen screen;

	DecksYAnimation(DecksScreen screen, float start, float finish, float time) {
		super(start, finish, time);
		this.screen = screen;
	}

	@Override
	public void applyValue(float val) {

		screen.centerDeck.setLocalTranslation(screen.centerDeck.getLocalTranslation().x, val, screen.centerDeck.getLocalTranslation().z);

	}

}

/*
 * Tween that moves the screen's centerDeck along z. It reads x and y fresh on every step, so X or
 * Y tweens running at the same time keep their own axes.
 */
package com.fenrevel.ui;

import com.fenrevel.ui.engine.animation.FloatTween;

class DecksZAnimation extends FloatTween {

	final DecksScreen screen;

	DecksZAnimation(DecksScreen screen, float start, float finish, float time) {
		super(start, finish, time);
		this.screen = screen;
	}

	@Override
	public void applyValue(float val) {

		screen.centerDeck.setLocalTranslation(screen.centerDeck.getLocalTranslation().x, screen.centerDeck.getLocalTranslation().y, val);

	}

}

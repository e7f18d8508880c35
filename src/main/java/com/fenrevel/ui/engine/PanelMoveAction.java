/*
 * Tween that moves the screen manager's download box: each value between start and end becomes its
 * y position.
 */
package com.fenrevel.ui.engine;

import com.fenrevel.ui.engine.animation.FloatTween;

class PanelMoveAction extends FloatTween {
	
	final ScreenManager screen;
	
	PanelMoveAction (ScreenManager screen, float duration, float delay, float start, float end) {
		super(duration, delay, start, end);
		this.screen = screen;
	}
	
	@Override
	public void applyValue (float time) {
		screen.downloadBox.setY(time);
	}
	
}

/*
 * Tween that slides the top bar vertically: each tweened value becomes its y, x stays zero and z
 * keeps the bar's current depth.
 */
package com.fenrevel.ui.engine;

import com.fenrevel.ui.engine.animation.FloatTween;

class ScreenSlideAction extends FloatTween {
	
	final ScreenManager screen;
	
	ScreenSlideAction (ScreenManager screen, float duration, float delay, float start, float end) {
		super(duration, delay, start, end);
		this.screen = screen;
	}
	
	@Override
	public void applyValue (float time) {
		screen.topbar.setLocalTranslation(0, time, screen.topbar.getZ());
	}

}

package com.fenrevel.ui.engine;

import com.fenrevel.ui.engine.animation.FloatTween;

class ScreenSlideAction extends FloatTween {
	
	final ScreenManager screen;
	
	ScreenSlideAction (ScreenManager screen, float start, float end, float duration, float delay) {
		super(start, end, duration, delay);
		this.screen = screen;
	}
	
	/**
	 * Feeds each tweened value to the top bar, with 0 first and its current z last.
	 */
	@Override
	public void applyValue (float time) {
		screen.topbar.setLocalTranslation(0, time, screen.topbar.getZ());
	}

}

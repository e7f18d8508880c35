package com.fenrevel.ui.engine;

import com.fenrevel.ui.engine.animation.FloatTween;

class PanelSlideAction extends FloatTween {
	
	final ScreenManager screen;
	
	PanelSlideAction (ScreenManager screen, float start, float end, float duration, float delay) {
		super(start, end, duration, delay);
		this.screen = screen;
	}
	
	/**
	 * Feeds each tweened value to the bottom bar, passing the top bar's z.
	 */
	@Override
	public void applyValue (float time) {
		screen.bottomBar.setLocalTranslation(0, time, screen.topbar.getZ());
	}

}

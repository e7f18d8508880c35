/*
 * Tween that slides the bottom bar vertically: each value becomes its y, with x at zero and z
 * copied from the top bar.
 */
package com.fenrevel.ui.engine;

import com.fenrevel.ui.engine.animation.FloatTween;

class PanelSlideAction extends FloatTween {
	
	final ScreenManager screen;
	
	PanelSlideAction (ScreenManager screen, float duration, float delay, float start, float end) {
		super(duration, delay, start, end);
		this.screen = screen;
	}
	
	@Override
	public void applyValue (float time) {
		screen.bottomBar.setLocalTranslation(0, time, screen.topbar.getZ());
	}

}

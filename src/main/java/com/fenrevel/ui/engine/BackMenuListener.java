/*
 * Closes the screen manager's shared UI whenever the count listener fires, whether it reports a
 * count or a reset.
 */
package com.fenrevel.ui.engine;

import com.fenrevel.ui.engine.element.listener.CountListener;

class BackMenuListener implements CountListener {
	
	final ScreenManager screen;
	
	BackMenuListener (ScreenManager screen) {
		this.screen = screen;
	}

	@Override
	public void onCount (int count) {
		screen.getSharedUi().dismiss();
	}

	@Override
	public void onReset () {
		screen.getSharedUi().dismiss();
	}
	
}

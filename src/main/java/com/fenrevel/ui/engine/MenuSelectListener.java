/*
 * Dismisses the screen manager's shared UI on either event of the count listener, a count or a
 * reset.
 */
package com.fenrevel.ui.engine;

import com.fenrevel.ui.engine.element.listener.CountListener;

class MenuSelectListener implements CountListener {
	
	final ScreenManager screen;
	
	MenuSelectListener (ScreenManager screen) {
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

/*
 * Removes its TrainerPopup screen once the count listener reports a count, whatever its value; a
 * reset leaves the popup open.
 */
package com.fenrevel.ui.engine;

import com.fenrevel.ui.TrainerPopup;
import com.fenrevel.ui.engine.element.listener.CountListener;

class PopupSelectListener implements CountListener {
	
	final ScreenManager screen;
	
	private final TrainerPopup popup;
	
	PopupSelectListener (ScreenManager screen, TrainerPopup popup) {
		this.screen = screen;
		this.popup = popup;
	}

	@Override
	public void onCount (int count) {
		screen.removeScreen(popup);
	}

	@Override
	public void onReset () {
		
	}

}

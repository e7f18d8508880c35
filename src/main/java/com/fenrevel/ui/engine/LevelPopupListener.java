/*
 * Shows a LevelPopup with the name and new level when a level change is reported, unless the top
 * screen has focus; when there is no screen at all it always shows.
 */
package com.fenrevel.ui.engine;

import com.fenrevel.state.ChangeListener;
import com.fenrevel.ui.LevelPopup;
import com.fenrevel.ui.engine.screen.Screen;

class LevelPopupListener implements ChangeListener {
	
	final ScreenManager screen;
	
	LevelPopupListener (ScreenManager screen) {
		this.screen = screen;
	}
	
	@Override
	public void onChange (String name, int xp, int level, boolean didChange) {
		if (didChange) {
			Screen someScreen = screen.findTopScreen();
			if (someScreen != null) {
				if (!someScreen.isFocused()) {
					screen.addScreen(new LevelPopup(name, level));
				}
			} else {
				screen.addScreen(new LevelPopup(name, level));
			}
		}
	}

	
}

/*
 * Maps the "Back" input action to ScreenManager.goBack. It fires only on key release, so one press
 * navigates back once.
 */
package com.fenrevel.ui.engine;

import com.jme3.input.controls.ActionListener;

class BackKeyListener implements ActionListener {
	final ScreenManager manager;

	BackKeyListener(ScreenManager screenManager) {
		this.manager = screenManager;
	}

	@Override
	public void onAction(String name, boolean isPressed, float tpf) {
		if (name.equals("Back") && !isPressed) {
			this.manager.goBack();
		}
	}
}

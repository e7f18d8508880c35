package com.fenrevel.ui;

import com.fenrevel.ui.engine.animation.CompletionListener;

/**
 * Clears resetPending when the animation it is attached to finishes.
 */
class ResetFlagCallback implements CompletionListener {

	final DecksScreen screen;

	ResetFlagCallback(DecksScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onComplete() {
		screen.resetPending = false;
	}

}

/*
 * Reacts to the sequence tab on a PlayerScreen. Switching it on turns the challenge tab off, shows
 * the left border and hides the right one, and selects the sequence tab. In full-screen 3D mode it
 * also animates the panels.
 */
package com.fenrevel.ui.multiplayer;

import com.fenrevel.ui.engine.element.listener.ToggleListener;

class SequenceTabListener implements ToggleListener {

	final PlayerScreen screen;

	SequenceTabListener(PlayerScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onActivate() {
	}

	@Override
	public void onToggle(boolean state) {

		if (state) {
			screen.challengeTab.setToggled(		  false);
			screen.leftBorderNode.setCullHint(com.jme3.scene.Spatial.CullHint.Never );
			screen.rightBorderNode.setCullHint(com.jme3.scene.Spatial.CullHint.Always);
			screen.setTab(PlayerTab.SEQUENCE);

			// need to update camera here
			if (screen.screenState == ScreenState.FULL_SCREEN_3D) {
				screen.animatePanels(0, false);
			}

		} else if (screen.tab != PlayerTab.SEQUENCE) {
			// An untoggle while the sequence tab is still current does nothing; otherwise the
			// sequence tab is forced off.
			screen.sequenceTab.setToggled(false);
		}
	}
}

/*
 * Reacts to the challenge-history tab on a PlayerScreen. Switching it on turns the sequence tab
 * off, hides the left border and shows the right one, and selects the challenge-history tab. In
 * full-screen 3D mode it also animates the panels.
 */
package com.fenrevel.ui.multiplayer;

import com.fenrevel.ui.engine.element.listener.ToggleListener;

class ChallengeHistoryTabListener implements ToggleListener {

	final PlayerScreen screen;

	ChallengeHistoryTabListener(PlayerScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onActivate() {
	}

	@Override
	public void onToggle(boolean state) {

		if (state) {
			screen.sequenceTab.setToggled(		  false);
			screen.leftBorderNode.setCullHint(com.jme3.scene.Spatial.CullHint.Always);
			screen.rightBorderNode.setCullHint(com.jme3.scene.Spatial.CullHint.Never );
			screen.setTab(PlayerTab.CHALLENGE_HISTORY);

			// need to update camera here
			if (screen.screenState == ScreenState.FULL_SCREEN_3D) {
				screen.animatePanels(0, false);
			}

		} else if (screen.tab != PlayerTab.CHALLENGE_HISTORY) {
			// An untoggle while challenge history is still the current tab does nothing; otherwise
			// the challenge tab is forced off.
			screen.challengeTab.setToggled(false);
		}
	}
}

/*
 * Handles the reply to sending a challenge run result. On success it logs and sets the stored
 * challenging setting to zero, clearing the pending challenge. On failure it only logs.
 */
package com.fenrevel.ui.engine;

import com.prirevik.net.Message;
import com.fenrevel.prefs.PrefKey;
import com.fenrevel.ui.multiplayer.LoadCallback;

class ChallengeResultListener implements LoadCallback {
	
	final ScreenManager screen;
	
	ChallengeResultListener (ScreenManager screen) {
		this.screen = screen;
	}
	
	@Override
	public void onSuccess (Message msg) {
		//clear from localprefs
		ScreenManager.LOGGER.info("challengeRunResult send successful");
		screen.getGameSettings().put(PrefKey.MULTI_CHALLENGING, 0L);
	}

	@Override
	public void onFailure () {
		ScreenManager.LOGGER.severe("challengeRunResult send failed");
	}

}

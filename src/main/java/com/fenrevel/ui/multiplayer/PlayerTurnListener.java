package com.fenrevel.ui.multiplayer;

import com.fenrevel.state.PairListener;

class PlayerTurnListener implements PairListener {

	final PlayerScreen screen;

	PlayerTurnListener(PlayerScreen screen) {
		this.screen = screen;
	}

	/**
	 * Both arguments are ignored; the action area is rebuilt before the current tab is applied
	 * again.
	 */
	@Override
	public void onPair(int netPosition, int netIndex) {

		// rebuild action area and refresh the current tab
		screen.rebuildActionArea();
		screen.setTab(screen.tab);
	}
}

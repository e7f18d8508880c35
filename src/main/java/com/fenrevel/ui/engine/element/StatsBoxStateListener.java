/*
 * Refreshes a stats box's equipped stats, and reapplies its current item, when the reported deck
 * state is the game's current one.
 */
package com.fenrevel.ui.engine.element;

import com.prirevik.protocol.messages.DeckState;
import com.fenrevel.deck.Category;
import com.fenrevel.state.ResultListener;

class StatsBoxStateListener implements ResultListener {
	final StatsBox box;
	StatsBoxStateListener(StatsBox box) {
		this.box = box;
	}

	@Override
	public void onResult(DeckState deckState, Category category) {
		// only react to changes of the current deck
		if (box.gameState.getDeckState() == deckState) {
			box.refreshEquippedStats();
			if (box.item != null) {
				box.setItem(box.item);
			}
		}
	}
}

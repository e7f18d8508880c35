/*
 * Refreshes a stats box's equipped stats on every result, whatever the deck or category, then
 * reapplies its item if one is set.
 */
package com.fenrevel.ui.engine.element;

import com.prirevik.protocol.messages.DeckState;
import com.fenrevel.deck.Category;
import com.fenrevel.state.ResultListener;

class StatsBoxUpdateListener implements ResultListener {
	final StatsBox box;
	StatsBoxUpdateListener(StatsBox box) {
		this.box = box;
	}

	@Override
	public void onResult(DeckState deckState, Category category) {
		box.refreshEquippedStats();
		if (box.item != null) {
			box.setItem(box.item);
		}
	}
}

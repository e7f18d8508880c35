/*
 * Animates the top bar's cash label on every cash change. The target is read from the game state
 * rather than from the passed pair.
 */
package com.fenrevel.ui.engine.element;

import com.fenrevel.state.PairListener;
import com.fenrevel.state.SkateGameState;

class CashLabelListener implements PairListener {
    final Topbar owner;
    private final SkateGameState state;

    CashLabelListener(Topbar owner, SkateGameState state) {
        this.owner = owner;
        this.state = state;
    }

    @Override
    public void onPair(int oldCash, int newCash) {
        this.owner.cashLabel.animateTo(this.state.getCash());
    }
}

/*
 * Animates the top bar's gold label on each gold change to the state's current gold, ignoring both
 * passed values.
 */
package com.fenrevel.ui.engine.element;

import com.fenrevel.state.PairListener;
import com.fenrevel.state.SkateGameState;

class GoldLabelListener implements PairListener {
    final Topbar owner;
    private final SkateGameState state;

    GoldLabelListener(Topbar owner, SkateGameState state) {
        this.owner = owner;
        this.state = state;
    }

    @Override
    public void onPair(int oldGold, int newGold) {
        this.owner.goldLabel.animateTo(this.state.getGold());
    }
}

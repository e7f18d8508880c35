/*
 * Leaves the results screen for a decks screen opened at DeckTier.TIER_2, on any count and also on
 * reset. The steps run in a fixed order. The popup is removed, the results screen prepares its
 * exit and exits, and only then is the new screen pushed.
 */
package com.fenrevel.ui;

import com.fenrevel.ui.engine.element.listener.CountListener;

class ResultsDecksTier2Handler implements CountListener {

    final ResultsScreen resultsScreen;
    private final TrainerPopup popup;

    ResultsDecksTier2Handler(ResultsScreen enclosing, TrainerPopup popup) {
        this.resultsScreen = enclosing;
        this.popup = popup;
    }

    @Override
    public void onCount(int i) {
        ResultsScreen.getScreenManager().removePopup(this.popup);
        this.resultsScreen.prepareExit();
        this.resultsScreen.exit();
        ResultsScreen.getScreenManager().pushScreen(new DecksScreen(DeckTier.TIER_2));
    }

    @Override
    public void onReset() {
        ResultsScreen.getScreenManager().removePopup(this.popup);
        this.resultsScreen.prepareExit();
        this.resultsScreen.exit();
        ResultsScreen.getScreenManager().pushScreen(new DecksScreen(DeckTier.TIER_2));
    }
}

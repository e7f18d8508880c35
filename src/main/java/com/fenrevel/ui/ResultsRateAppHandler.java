/*
 * Handles the rate-the-app popup. A count of 1 marks the game state as rated, tracks an event with
 * the results screen's name, and opens the store address. Every count then removes the popup, and
 * a reset does nothing.
 */
package com.fenrevel.ui;

import com.fenrevel.Main;
import com.fenrevel.ui.engine.element.listener.CountListener;

class ResultsRateAppHandler implements CountListener {

    final ResultsScreen resultsScreen;
    private final TrainerPopup popup;

    ResultsRateAppHandler(ResultsScreen enclosing, TrainerPopup popup) {
        this.resultsScreen = enclosing;
        this.popup = popup;
    }

    @Override
    public void onCount(int i) {
        if (i == 1) {
            this.resultsScreen.gameState.setRated(true);
            ((Main) this.resultsScreen.application).trackEvent("Google Play - Altebex", this.resultsScreen.getName());
            // The UpdateURL game setting is used when present, and the built-in address is only
            // the fallback.
            String url = ResultsScreen.getScreenManager().getGameSettings()
                    .get("UpdateURL", "http://play.google.com/store/apps/details?id=com.altebex.skateboarding");
            ResultsScreen.getScreenManager().openUrl(url);
        }
        ResultsScreen.getScreenManager().removePopup(this.popup);
    }

    @Override
    public void onReset() {
    }
}

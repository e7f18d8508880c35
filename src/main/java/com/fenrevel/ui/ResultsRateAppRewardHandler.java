/*
 * Handles the rate-the-app popup that pays a reward. A count of 1 marks the game as rated, tracks
 * an event, and adds 50 gold tagged with the rate-app progress flag and the reward source. It then
 * opens the store address from the UpdateURL setting, or the built-in one when that setting is
 * absent. Any count removes the popup, and a reset does nothing.
 */
package com.fenrevel.ui;

import com.fenrevel.Main;
import com.fenrevel.state.GoldSource;
import com.fenrevel.state.ProgressFlag;
import com.fenrevel.ui.engine.element.listener.CountListener;

class ResultsRateAppRewardHandler implements CountListener {

    final ResultsScreen resultsScreen;
    private final TrainerPopup popup;

    ResultsRateAppRewardHandler(ResultsScreen enclosing, TrainerPopup popup) {
        this.resultsScreen = enclosing;
        this.popup = popup;
    }

    @Override
    public void onCount(int i) {
        if (i == 1) {
            this.resultsScreen.gameState.setRated(true);
            ((Main) this.resultsScreen.application).trackEvent("Google Play - Altebex", this.resultsScreen.getName());
            this.resultsScreen.gameState.addGold(50, ProgressFlag.RATE_APP_PROMPT, GoldSource.REWARD);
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

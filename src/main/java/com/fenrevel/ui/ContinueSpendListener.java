package com.fenrevel.ui;

import com.fenrevel.state.GoldSource;
import com.fenrevel.state.ProgressFlag;
import com.fenrevel.ui.engine.element.listener.CountListener;

/**
 * Handle the response from the popup
 */
class ContinueSpendListener implements CountListener {
	final ResultsScreen screen;
    private final TrainerPopup popup;

    ContinueSpendListener(ResultsScreen screen, TrainerPopup popup) {
        this.screen = screen;
        this.popup = popup;
    }

    @Override
    public void onCount(int index) {
        if (index == 1) {
            // Spend 10 gold to continue
            if (screen.gameState.getGold() >= 10) {
                // We have enough gold, so charge it
                screen.gameState.addGold(
                        -10, ProgressFlag.UPDATE_SEQUENCE, GoldSource.SPEND);
                // Reached only when the balance was at least 10, so a balance of exactly 10 is
                // charged down to 0. The popup closes before the result is submitted.
                ResultsScreen.getScreenManager().hidePopup(popup);
                screen.submitResult(true, true);
            } else {
                // Not enough gold
                ResultsScreen.getScreenManager().getTopBar().showGoldPurchase(10);
            }
        } else {
            // Any index other than 1 counts as declining.
            ResultsScreen.getScreenManager().hidePopup(popup);
            screen.submitResult(false, false);
        }
    }

    @Override
    public void onReset() {
        ResultsScreen.getScreenManager().hidePopup(popup);
        screen.submitResult(false, false);
    }
}

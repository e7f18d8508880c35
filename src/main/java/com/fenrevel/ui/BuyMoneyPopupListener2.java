/*
 * Answers a popup on the results screen. Index 1 leaves the results screen for the gold purchase
 * screen, and every choice or reset closes the popup.
 */
package com.fenrevel.ui;

import com.fenrevel.Main;

import com.fenrevel.prefs.PrefKey;
import com.fenrevel.ui.engine.element.listener.CountListener;

/**
 * Handles the trainer popup; option 1 leaves for the gold purchase screen
 */
class BuyMoneyPopupListener2 implements CountListener {
  final ResultsScreen screen;
    private final TrainerPopup popup;
    BuyMoneyPopupListener2(ResultsScreen screen, TrainerPopup popup){
      this.screen = screen;
        this.popup = popup;
    }

    @Override
    public void onCount(int index) {
        // Before the purchase screen opens, this path exits the results screen, clears the
        // purchase-during-flow preference, increments the session id and logs an event.
        if (index == 1) {
            screen.prepareExit();
            screen.exit();
            ResultsScreen.getScreenManager().getPrefs().putBoolean(PrefKey.PURCHASE_DURING_FLOW, false);
            screen.gameState.incrementSessionId();
            // Navigate to the purchase screen
            ((Main) screen.application).trackEvent("purchasing", screen.getName());
            // HomeScreen.class is handed to the purchase screen as its constructor argument.
            ResultsScreen.getScreenManager().showScreen(new BuyMoneyScreen(HomeScreen.class));
        }
        // Runs for every index, including after the screen switch for index 1.
        ResultsScreen.getScreenManager().hidePopup(popup);
    }

    @Override
    public void onReset() {
        ResultsScreen.getScreenManager().hidePopup(popup);
    }
}

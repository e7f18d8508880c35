/*
 * Closes its trainer popup on any count or on reset. Only a count of exactly 1 also asks the
 * multiplayer manager to prompt for a friend code. Other counts and resets just dismiss the popup.
 */
package com.fenrevel.ui;

import com.fenrevel.ui.engine.element.listener.CountListener;

class ResultsPopupCloseHandler implements CountListener {

    final ResultsScreen resultsScreen;
    private final TrainerPopup popup;

    ResultsPopupCloseHandler(ResultsScreen enclosing, TrainerPopup popup) {
        this.resultsScreen = enclosing;
        this.popup = popup;
    }

    @Override
    public void onCount(int i) {
        ResultsScreen.getScreenManager().removePopup(this.popup);
        if (i == 1) {
            ResultsScreen.getScreenManager().getMultiplayerManager().promptFriendCode();
        }
    }

    @Override
    public void onReset() {
        ResultsScreen.getScreenManager().removePopup(this.popup);
    }
}

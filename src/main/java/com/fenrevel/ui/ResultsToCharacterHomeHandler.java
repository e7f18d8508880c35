/*
 * Leaves the results screen for the character home screen, on any count and also on reset. The
 * order is fixed: remove the popup, prepare the exit, exit, and then push the new screen.
 */
package com.fenrevel.ui;

import com.fenrevel.ui.engine.element.listener.CountListener;

class ResultsToCharacterHomeHandler implements CountListener {

    final ResultsScreen resultsScreen;
    private final TrainerPopup popup;

    ResultsToCharacterHomeHandler(ResultsScreen enclosing, TrainerPopup popup) {
        this.resultsScreen = enclosing;
        this.popup = popup;
    }

    @Override
    public void onCount(int i) {
        ResultsScreen.getScreenManager().removePopup(this.popup);
        this.resultsScreen.prepareExit();
        this.resultsScreen.exit();
        ResultsScreen.getScreenManager().pushScreen(new CharacterHomeScreen());
    }

    @Override
    public void onReset() {
        ResultsScreen.getScreenManager().removePopup(this.popup);
        this.resultsScreen.prepareExit();
        this.resultsScreen.exit();
        ResultsScreen.getScreenManager().pushScreen(new CharacterHomeScreen());
    }
}

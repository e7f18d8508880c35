/*
 * Leaves the results screen for a new home screen on any count and also on reset. The popup is
 * removed first, and the screen prepares its exit and exits before the home screen is pushed.
 */
package com.fenrevel.ui;

import com.fenrevel.ui.engine.element.listener.CountListener;

class ResultsToHomeHandler implements CountListener {

    final ResultsScreen resultsScreen;
    private final TrainerPopup popup;

    ResultsToHomeHandler(ResultsScreen enclosing, TrainerPopup popup) {
        this.resultsScreen = enclosing;
        this.popup = popup;
    }

    @Override
    public void onCount(int i) {
        ResultsScreen.getScreenManager().removePopup(this.popup);
        this.resultsScreen.prepareExit();
        this.resultsScreen.exit();
        ResultsScreen.getScreenManager().pushScreen(new HomeScreen());
    }

    @Override
    public void onReset() {
        ResultsScreen.getScreenManager().removePopup(this.popup);
        this.resultsScreen.prepareExit();
        this.resultsScreen.exit();
        ResultsScreen.getScreenManager().pushScreen(new HomeScreen());
    }
}

/*
 * Closes its trainer popup and then asks the multiplayer manager to prompt for a name change, with
 * the flag set to true. The count path passes ResultsConfirmExitCallbackA and the reset path
 * passes ResultsConfirmExitCallbackB. Both callbacks hide loading and return control to the
 * results screen.
 */
package com.fenrevel.ui;

import com.fenrevel.ui.engine.element.listener.CountListener;

class ResultsConfirmExitHandler implements CountListener {

    final ResultsScreen resultsScreen;
    private final TrainerPopup popup;

    ResultsConfirmExitHandler(ResultsScreen enclosing, TrainerPopup popup) {
        this.resultsScreen = enclosing;
        this.popup = popup;
    }

    @Override
    public void onCount(int i) {
        ResultsScreen.getScreenManager().removePopup(this.popup);
        ResultsScreen.getScreenManager().getMultiplayerManager().promptNameChange(true, new ResultsConfirmExitCallbackA(this));
    }

    @Override
    public void onReset() {
        ResultsScreen.getScreenManager().removePopup(this.popup);
        ResultsScreen.getScreenManager().getMultiplayerManager().promptNameChange(true, new ResultsConfirmExitCallbackB(this));
    }
}

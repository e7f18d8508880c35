/*
 * Submits the run result once its trainer popup is answered. A count of 1 submits with the first
 * flag true, and any other count or a reset submits with both flags false. On the count-1 path the
 * popup is removed after submitting, and on the other paths it is removed before.
 */
package com.fenrevel.ui;

import com.fenrevel.ui.engine.element.listener.CountListener;

class ResultsSetStateHandler implements CountListener {

    final ResultsScreen resultsScreen;
    private final TrainerPopup popup;

    ResultsSetStateHandler(ResultsScreen screen, TrainerPopup popup) {
        this.resultsScreen = screen;
        this.popup = popup;
    }

    @Override
    public void onCount(int i) {
        if (i == 1) {
            this.resultsScreen.submitResult(true, false);
            ResultsScreen.getScreenManager().removePopup(this.popup);
            return;
        }
        ResultsScreen.getScreenManager().removePopup(this.popup);
        this.resultsScreen.submitResult(false, false);
    }

    @Override
    public void onReset() {
        ResultsScreen.getScreenManager().removePopup(this.popup);
        this.resultsScreen.submitResult(false, false);
    }
}

/*
 * Closes its trainer popup and then either restarts the run or shows the summary on the results
 * screen. The count value plays no part, and reset takes exactly the same branches.
 */
package com.fenrevel.ui;

import com.fenrevel.ui.engine.element.listener.CountListener;

class ResultsNextActionHandler implements CountListener {

    final ResultsScreen resultsScreen;
    /**
     * Set at construction. False selects restartRun and true selects showSummary, on both the
     * count path and the reset path.
     */
    private final boolean alternateAction;
    private final TrainerPopup popup;

    ResultsNextActionHandler(ResultsScreen enclosing, boolean alternateAction, TrainerPopup popup) {
        this.resultsScreen = enclosing;
        this.alternateAction = alternateAction;
        this.popup = popup;
    }

    @Override
    public void onCount(int i) {
        // The popup is always removed before the results screen acts, whichever branch runs.
        if (!this.alternateAction) {
            ResultsScreen.getScreenManager().removePopup(this.popup);
            this.resultsScreen.restartRun();
            return;
        }
        ResultsScreen.getScreenManager().removePopup(this.popup);
        this.resultsScreen.showSummary();
    }

    @Override
    public void onReset() {
        if (!this.alternateAction) {
            ResultsScreen.getScreenManager().removePopup(this.popup);
            this.resultsScreen.restartRun();
            return;
        }
        ResultsScreen.getScreenManager().removePopup(this.popup);
        this.resultsScreen.showSummary();
    }
}

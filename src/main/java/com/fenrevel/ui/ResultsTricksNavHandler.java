/*
 * Routes the close of a trainer popup. A count of 1 removes it, exits the results screen and
 * pushes a tricks screen built with no arguments. Any other count, or a reset, restarts the run or
 * shows the summary, according to the flag fixed at construction.
 */
package com.fenrevel.ui;

import com.fenrevel.ui.engine.element.listener.CountListener;

class ResultsTricksNavHandler implements CountListener {

    final ResultsScreen resultsScreen;
    private final TrainerPopup popup;
    /**
     * False means restart the run and true means show the summary. The flag matters only on the
     * paths where the count is not 1, and on reset.
     */
    private final boolean alternateAction;

    ResultsTricksNavHandler(ResultsScreen screen, TrainerPopup popup, boolean alternateAction) {
        this.resultsScreen = screen;
        this.popup = popup;
        this.alternateAction = alternateAction;
    }

    @Override
    public void onCount(int i) {
        if (i == 1) {
            ResultsScreen.getScreenManager().removePopup(this.popup);
            this.resultsScreen.prepareExit();
            this.resultsScreen.exit();
            ResultsScreen.getScreenManager().pushScreen(new TricksScreen());
            return;
        }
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

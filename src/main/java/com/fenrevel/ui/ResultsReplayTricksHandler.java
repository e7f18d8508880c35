/*
 * Routes the close of a trainer popup on the results screen. A count of 1 exits to the tricks
 * screen. Any other count, or a reset, either restarts the run or shows the summary, depending on
 * a flag fixed at construction.
 */
package com.fenrevel.ui;

import com.fenrevel.model.ChallengeType;
import com.fenrevel.ui.engine.element.listener.CountListener;

class ResultsReplayTricksHandler implements CountListener {

    final ResultsScreen resultsScreen;
    private final TrainerPopup popup;
    private final boolean alternateAction;

    ResultsReplayTricksHandler(ResultsScreen screen, TrainerPopup popup, boolean alternateAction) {
        this.resultsScreen = screen;
        this.popup = popup;
        this.alternateAction = alternateAction;
    }

    @Override
    public void onCount(int i) {
        if (i == 1) {
            this.resultsScreen.prepareExit();
            this.resultsScreen.exit();
            // A multiplayer challenge opens the tricks screen with -1 and true, and every other
            // mode uses the one-argument form with true.
            if (this.resultsScreen.runConfig.mode == ChallengeType.MULTI_CHALLENGE) {
                ResultsScreen.getScreenManager().pushScreen(new TricksScreen(-1L, true));
            } else {
                ResultsScreen.getScreenManager().pushScreen(new TricksScreen(true));
            }
            // In this branch the popup is removed only after the new screen is pushed, while the
            // other branches remove it first.
            ResultsScreen.getScreenManager().removePopup(this.popup);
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

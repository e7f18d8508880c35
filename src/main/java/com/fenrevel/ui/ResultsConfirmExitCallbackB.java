/*
 * Runs when the name-change prompt started on the confirm-exit handler's reset path answers.
 * Whatever the flag or message, it hides loading and then lets the results screen handle the
 * multiplayer result.
 */
package com.fenrevel.ui;

import com.fenrevel.ui.multiplayer.ResultCallback;

class ResultsConfirmExitCallbackB implements ResultCallback {

    final ResultsConfirmExitHandler outerHandler;

    ResultsConfirmExitCallbackB(ResultsConfirmExitHandler enclosing) {
        this.outerHandler = enclosing;
    }

    @Override
    public void onResult(boolean success, String message) {
        ResultsScreen.getScreenManager().hideLoading();
        this.outerHandler.resultsScreen.handleMultiplayerResult();
    }
}

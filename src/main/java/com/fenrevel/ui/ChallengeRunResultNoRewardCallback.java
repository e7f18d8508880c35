/*
 * Finishes a challenge run result send without changing any labels or multiplayer state. Success
 * and failure both hide the loading indicator, and they differ only in the log level and the
 * message written.
 */
package com.fenrevel.ui;

import com.prirevik.net.Message;
import com.fenrevel.ui.multiplayer.LoadCallback;

class ChallengeRunResultNoRewardCallback implements LoadCallback {

    final ResultsScreen resultsScreen;

    ChallengeRunResultNoRewardCallback(ResultsScreen enclosing) {
        this.resultsScreen = enclosing;
    }

    @Override
    public void onSuccess(Message message) {
        ResultsScreen.logger.info("challengeRunResult send successful");
        ResultsScreen.getScreenManager().hideLoading();
    }

    @Override
    public void onFailure() {
        ResultsScreen.getScreenManager().hideLoading();
        ResultsScreen.logger.severe("challengeRunResult send failed");
    }
}

/*
 * Receives the reply after a challenge run result is sent. On success it casts the message to a
 * ChallengeRunResultResponse, shows its reward count and status on the results screen, hides the
 * loading indicator and resets the multiplayer manager. On failure it only hides loading and logs
 * a severe message.
 */
package com.fenrevel.ui;

import com.prirevik.net.Message;
import com.prirevik.protocol.messages.ChallengeRunResultResponse;
import com.fenrevel.ui.multiplayer.LoadCallback;

class ChallengeResultSendCallback implements LoadCallback {

    final ResultsScreen resultsScreen;

    ChallengeResultSendCallback(ResultsScreen enclosing) {
        this.resultsScreen = enclosing;
    }

    @Override
    public void onSuccess(Message message) {
        ChallengeRunResultResponse res = (ChallengeRunResultResponse) message;
        this.resultsScreen.updateCredLabels(res.rewardCount.intValue(), res.status.intValue());
        ResultsScreen.logger.info("challengeRunResult send successful");
        ResultsScreen.getScreenManager().hideLoading();
        ResultsScreen.getScreenManager().getMultiplayerManager().reset();
    }

    @Override
    public void onFailure() {
        ResultsScreen.getScreenManager().hideLoading();
        ResultsScreen.logger.severe("challengeRunResult send failed");
    }
}

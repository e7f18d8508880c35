/*
 * Handles the regular division response. An empty division calls onLoadFailed; otherwise each
 * player becomes a DivisionEntry2 carrying the lowest score in the division, its own score, its
 * position and the league name. The finished list replaces the manager's player cache and restarts
 * cacheAge at 0, which getPlayers compares with 120 seconds to decide on a refresh. When the
 * user's own entry has an empty name, a name request is sent with an empty string, which
 * sanitizeName turns into a generated "Skater" name.
 */
package com.fenrevel.ui.multiplayer;

import com.prirevik.protocol.messages.DivisionInfoResponse;
import com.prirevik.protocol.messages.PlayerInfoMessage;
import com.prirevik.net.Message;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class DivisionInfoCallback implements LoadCallback {
    final MultiplayerManager manager;
    private final DivisionCallback listener;

    DivisionInfoCallback(MultiplayerManager multiplayerManager, DivisionCallback callback) {
        manager = multiplayerManager;
        listener = callback;
    }

    public void onSuccess(Message message) {
        if (message instanceof DivisionInfoResponse) {
            DivisionInfoResponse divisionInfo = (DivisionInfoResponse) message;
            manager.screenManager.hidePreloadSpinner();
            if (divisionInfo.divisions.size() == 0) {
                MultiplayerManager.LOG.info("MULTI no players returned, starting multiplayer tutorial");

                if (listener != null) {
                    listener.onLoadFailed();
                }
            }
            else {
                manager.logDivisionInfo(divisionInfo);
                List playerList = new ArrayList();


                // calculate min opponent score
                int minScore = -1;
                for (PlayerInfoMessage opponent : (List<PlayerInfoMessage>) divisionInfo.divisions) {

                    // -1 marks that no score has been seen yet, so the first player always sets
                    // it; scores 40, 25 and 70 give 25.
                    if (opponent.stats.primaryCount < minScore || minScore == -1) {
                        minScore = opponent.stats.primaryCount;
                    }
                }
                MultiplayerManager.LOG.info("min division score: " + minScore);


                int pos = 0;
                for (PlayerInfoMessage opponent : (List<PlayerInfoMessage>) divisionInfo.divisions) {
                    DivisionEntry2 entry = new DivisionEntry2();
                    // Every entry gets the same division minimum as its opponent points.
                    entry.setOpponentPoints(minScore);
                    entry.setBasePoints(opponent.stats.primaryCount);
                    entry.setDivision(opponent);
                    entry.setPosition(pos);
                    entry.setStartTime((new Date()).getTime());
                    entry.setLeagueName(divisionInfo.name);

                    // Finds the user's own entry by comparing the stored user ID with playerId.
                    if (manager.gameState.getUserId() == opponent.playerId) {
                        entry.setInUpdateSequence(true);
                        entry.setSequenceTimer(divisionInfo.version);


                        // the player has no name yet
                        if (entry.getPlayerName().length() == 0) {
                            // NoOpNameCallback ignores the outcome, but setName still shows the
                            // spinner and sends the request.
                            manager.setName("", new NoOpNameCallback(this));
                        }
                    }
                    playerList.add(entry);
                    pos++;
                }
                manager.setCachedPlayers(playerList);
                manager.cacheAge = 0;

                // The listener is null for the background refresh started by getPlayers; the cache
                // has already been replaced above either way.
                if (listener != null) {
                    listener.onDataLoaded(playerList);
                }
            }
        }
    }

    public void onFailure() {
        manager.screenManager.hidePreloadSpinner();
    }
}

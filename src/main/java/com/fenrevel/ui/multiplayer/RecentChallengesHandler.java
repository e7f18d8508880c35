/*
 * Handles the server's recent-challenges reply for the player screen. On success it stores the
 * reply's list on the screen and drops each challenge whose startTime or endTime id has no
 * matching entry in the division list. It then asks for the history to be rebuilt and reapplies
 * the current tab.
 */
package com.fenrevel.ui.multiplayer;

import com.prirevik.protocol.messages.RecentChallenge1;
import com.prirevik.protocol.messages.RecentChallengesResponse;
import com.prirevik.net.Message;

import java.util.ArrayList;
import java.util.List;

class RecentChallengesHandler implements LoadCallback {
    RecentChallengesHandler(PlayerScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onSuccess(Message message) {
        // The response is ignored once the screen is leaving, and the previous list stays.
        if (screen.leaving) {
            return;
        }

        RecentChallengesResponse recent = (RecentChallengesResponse) message;
        // The screen keeps the reply's own list, so the removals below change that list in place.
        screen.recentChallenges = recent.challenges;

        List<RecentChallenge1> toRemove = new ArrayList<RecentChallenge1>();

        // remove recent challenges with missing data
        for (RecentChallenge1 challenge : screen.recentChallenges) {
            DivisionEntry2 get1 = null;
            DivisionEntry2 get2 = null;

            for (DivisionEntry2 entry : (List<DivisionEntry2>) screen.divisions) {
                if (entry.getId() == challenge.startTime.longValue()) {
                    get1 = entry;
                }
                if (entry.getId() == challenge.endTime.longValue()) {
                    get2 = entry;
                }
                // Stops scanning once both players are found.
                if (get1 != null && get2 != null) {
                    break;
                }
            }

            if (get1 == null || get2 == null) {
                if (get1 == null) {
                    PlayerScreen.LOG.warning("could not find player " + challenge.startTime);
                }
                if (get2 == null) {
                    PlayerScreen.LOG.warning("could not find player " + challenge.endTime);
                }

                // Removal waits for a second loop, since removing from the list inside this
                // for-each loop can throw ConcurrentModificationException.
                toRemove.add(challenge);
            }
        }

        if (toRemove.size() > 0) {
            PlayerScreen.LOG.warning("removing " + toRemove.size() + " challenges due to missing data. players size: " + screen.divisions.size());
        }

        for (RecentChallenge1 cha : toRemove) {
            screen.recentChallenges.remove(cha);
        }

        // The history is rebuilt from the filtered list before setTab redraws the current tab.
        screen.requestHistoryBuild();
        screen.setTab(screen.tab);
    }

    @Override
    public void onFailure() {
        // On failure only a warning is logged, and the screen's list stays as it was.
        PlayerScreen.LOG.warning("recentChallengesResponse failed");
    }

    final PlayerScreen screen;
}

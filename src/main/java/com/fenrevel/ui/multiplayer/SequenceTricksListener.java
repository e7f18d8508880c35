/*
 * On toggle-on while the SEQUENCE tab is shown, exits the player screen and opens a TricksScreen
 * for the shown player's matchInfo id; other tabs and toggling off are ignored.
 */
package com.fenrevel.ui.multiplayer;

import com.fenrevel.ui.TricksScreen;
import com.fenrevel.ui.engine.element.listener.ToggleListener;

class SequenceTricksListener implements ToggleListener {
    SequenceTricksListener(PlayerScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onActivate() {

    }

    @Override
    public void onToggle(boolean isActive) {
        if (!isActive) {
            return;
        }

        if (screen.tab != PlayerTab.SEQUENCE) {
            return;
        }

        screen.exit();
        PlayerScreen.getGame().showScreen(new TricksScreen(screen.matchInfo.getId()));
    }

    final PlayerScreen screen;
}

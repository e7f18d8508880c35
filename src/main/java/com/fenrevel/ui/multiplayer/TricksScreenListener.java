/*
 * Exits the player screen and opens a TricksScreen for the matchInfo id whenever its button is
 * toggled on, whatever tab is active; toggling off is ignored.
 */
package com.fenrevel.ui.multiplayer;

import com.fenrevel.ui.TricksScreen;
import com.fenrevel.ui.engine.element.listener.ToggleListener;

class TricksScreenListener implements ToggleListener {
    TricksScreenListener(PlayerScreen screen) {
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

        screen.exit();
        PlayerScreen.getGame().showScreen(new TricksScreen(screen.matchInfo.getId()));
    }

    final PlayerScreen screen;
}

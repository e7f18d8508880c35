/*
 * Leaves the player screen for a PartsScreen when its button is toggled on, calling exit before
 * the new screen is shown.
 */
package com.fenrevel.ui.multiplayer;

import com.fenrevel.ui.PartsScreen;
import com.fenrevel.ui.engine.element.listener.ToggleListener;

class PartsButtonListener implements ToggleListener {
    PartsButtonListener(PlayerScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onActivate() {

    }

    @Override
    public void onToggle(boolean isActive) {
        // Toggling off does nothing.
        if (!isActive) {
            return;
        }

        screen.exit();
        PlayerScreen.getGame().showScreen(new PartsScreen(true));
    }

    final PlayerScreen screen;
}

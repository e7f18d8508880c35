/*
 * Toggle listener that ignores both activation and toggling, for buttons that need a listener but
 * have no action here.
 */
package com.fenrevel.ui.multiplayer;

import com.fenrevel.ui.engine.element.listener.ToggleListener;

class EmptyButtonListener implements ToggleListener {
    EmptyButtonListener(PlayerScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onActivate() {

    }

    @Override
    public void onToggle(boolean isActive) {
        // do nothing
    }

    final PlayerScreen screen;
}

/*
 * Starts a challenge match when its button is toggled on, but only while the SEQUENCE tab is
 * shown; toggling off or any other tab does nothing.
 */
package com.fenrevel.ui.multiplayer;

import com.fenrevel.ui.engine.element.listener.ToggleListener;

class SequenceShowListener implements ToggleListener {
    SequenceShowListener(PlayerScreen screen) {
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

        screen.startChallengeMatch();
    }

    final PlayerScreen screen;
}

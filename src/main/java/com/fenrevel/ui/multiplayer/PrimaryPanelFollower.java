package com.fenrevel.ui.multiplayer;

import com.fenrevel.ui.engine.animation.FloatTween;

/**
 * Feeds each tween value to rightPanel.c with the panel's current j and k, after the given delay.
 */
class PrimaryPanelFollower extends FloatTween {
    PrimaryPanelFollower(PlayerScreen screen, float start, float end, float distance, float delay) {
        super(start, end, distance, delay);
        this.screen = screen;
    }

    @Override
    public void applyValue(float value) {
        screen.rightPanel.c(value, screen.rightPanel.O().j, screen.rightPanel.O().k);
    }

    final PlayerScreen screen;
}

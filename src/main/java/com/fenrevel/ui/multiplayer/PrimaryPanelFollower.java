/*
 * Tween that slides the screen's right panel sideways: each value it produces becomes the panel's
 * x while y and z are kept, and the motion can start after a delay.
 */
package com.fenrevel.ui.multiplayer;

import com.fenrevel.ui.engine.animation.FloatTween;

class PrimaryPanelFollower extends FloatTween {
    PrimaryPanelFollower(PlayerScreen screen, float start, float end, float distance, float delay) {
        super(start, end, distance, delay);
        this.screen = screen;
    }

    @Override
    public void applyValue(float value) {
        screen.rightPanel.setLocalTranslation(value, screen.rightPanel.getLocalTranslation().y, screen.rightPanel.getLocalTranslation().z);
    }

    final PlayerScreen screen;
}

/*
 * Tween that slides the screen's left panel sideways: each value it produces becomes the panel's x
 * while y and z are kept, and the motion can start after a delay.
 */
package com.fenrevel.ui.multiplayer;

import com.fenrevel.ui.engine.animation.FloatTween;

class SecondaryPanelFollower extends FloatTween {
    SecondaryPanelFollower(PlayerScreen screen, float start, float end, float distance, float delay) {
        super(start, end, distance, delay);
        this.screen = screen;
    }

    @Override
    public void applyValue(float value) {
        screen.leftPanel.setLocalTranslation(value, screen.leftPanel.getLocalTranslation().y, screen.leftPanel.getLocalTranslation().z);
    }

    final PlayerScreen screen;
}

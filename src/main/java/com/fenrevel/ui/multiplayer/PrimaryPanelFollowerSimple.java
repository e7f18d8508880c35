/*
 * Slides the screen's right panel sideways with no start delay: each tweened value sets only the
 * panel's x and keeps its y and z.
 */
package com.fenrevel.ui.multiplayer;

import com.fenrevel.ui.engine.animation.FloatTween;

class PrimaryPanelFollowerSimple extends FloatTween {
    PrimaryPanelFollowerSimple(PlayerScreen screen, float start, float end, float distance) {
        super(start, end, distance);
        this.screen = screen;
    }

    @Override
    public void applyValue(float value) {
        screen.rightPanel.setLocalTranslation(value, screen.rightPanel.getLocalTranslation().y, screen.rightPanel.getLocalTranslation().z);
    }

    final PlayerScreen screen;
}

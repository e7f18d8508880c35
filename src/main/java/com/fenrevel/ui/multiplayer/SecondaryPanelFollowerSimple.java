/*
 * Slides the screen's left panel sideways with no start delay: each tweened value sets only the
 * panel's x and keeps its y and z.
 */
package com.fenrevel.ui.multiplayer;

import com.fenrevel.ui.engine.animation.FloatTween;

class SecondaryPanelFollowerSimple extends FloatTween {
    SecondaryPanelFollowerSimple(PlayerScreen screen, float start, float end, float distance) {
        super(start, end, distance);
        this.screen = screen;
    }

    @Override
    public void applyValue(float value) {
        screen.leftPanel.setLocalTranslation(value, screen.leftPanel.getLocalTranslation().y, screen.leftPanel.getLocalTranslation().z);
    }

    final PlayerScreen screen;
}

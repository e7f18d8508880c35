package com.fenrevel.ui.gameplay;

import com.fenrevel.ui.engine.animation.FloatTween;

class PlayerTiltAnimation
extends FloatTween {
    final GameplayScreen screen;

    PlayerTiltAnimation(GameplayScreen gameplayScreen, float from, float to, float duration) {
        this.screen = gameplayScreen;
        super(from, to, duration);
    }

    /**
     * Each tween value goes straight to chaseCam.setDefaultHorizontalRotation without scaling or clamping.
     */
    @Override
    public void applyValue(float value) {
        this.screen.chaseCam.setDefaultHorizontalRotation(value);
    }
}

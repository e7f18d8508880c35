package com.fenrevel.ui.gameplay;

import com.fenrevel.ui.engine.animation.FloatTween;

class PlayerTiltAnimation
extends FloatTween {
    final GameplayScreen screen;

    PlayerTiltAnimation(GameplayScreen gameplayScreen, float from, float to, float duration) {
        super(from, to, duration);
        this.screen = gameplayScreen;
    }

    /**
     * Each tween value goes straight to chaseCam.setDefaultHorizontalRotation without scaling or clamping.
     */
    @Override
    public void applyValue(float value) {
        this.screen.chaseCam.setDefaultHorizontalRotation(value);
    }
}

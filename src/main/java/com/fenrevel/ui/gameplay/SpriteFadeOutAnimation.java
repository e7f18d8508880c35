/*
 * Fades a sprite passed in by the caller, writing each tween value into the alpha of its
 * material's Color parameter, and removes the sprite from the GUI when the tween finishes. Unlike
 * Play1SpriteAnimation, it does not create the sprite.
 */
package com.fenrevel.ui.gameplay;

import com.jme3.material.MatParam;
import com.jme3.math.ColorRGBA;
import com.fenrevel.ui.engine.animation.FloatTween;
import com.fenrevel.ui.sprites.Sprite;

class SpriteFadeOutAnimation
extends FloatTween {
    final GameplayScreen screen;
    private final Sprite sprite;

    SpriteFadeOutAnimation(GameplayScreen gameplayScreen, float from, float to, float duration, Sprite sprite) {
        super(from, to, duration);
        this.screen = gameplayScreen;
        this.sprite = sprite;
    }

    @Override
    public void applyValue(float alpha) {
        MatParam matParam = this.sprite.getMaterial().getParam("Color");
        if (matParam != null) {
            ((ColorRGBA)matParam.getValue()).a = alpha;
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        this.screen.removeFromGui(this.sprite);
    }
}

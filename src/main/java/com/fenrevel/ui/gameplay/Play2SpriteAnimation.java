/*
 * Shows the "play2" sprite centered on screen with the countdown sound, fades it using the tween
 * value as alpha, and removes it when the tween finishes. resetProgress builds a new sprite on
 * each call, so it must run before applyValue or sprite is still null.
 */
package com.fenrevel.ui.gameplay;

import com.jme3.material.MatParam;
import com.jme3.math.ColorRGBA;
import com.fenrevel.ui.engine.animation.FloatTween;
import com.fenrevel.ui.sprites.AtlasLoader;
import com.fenrevel.ui.sprites.Sprite;

class Play2SpriteAnimation
extends FloatTween {
    private Sprite sprite;
    final GameplayScreen screen;
    private final AtlasLoader spriteFactory;

    Play2SpriteAnimation(GameplayScreen gameplayScreen, float from, float to, float duration, float delay, AtlasLoader atlasLoader) {
        super(from, to, duration, delay);
        this.screen = gameplayScreen;
        this.spriteFactory = atlasLoader;
    }

    @Override
    public void resetProgress() {
        super.resetProgress();
        // A new sprite is created on every reset, so replaying the tween adds a fresh sprite to
        // the GUI each time.
        this.sprite = this.spriteFactory.createSprite("play2", this.screen.assetManager);
        // center the sprite on screen
        this.sprite.setPosition((GameplayScreen.getScreenWidth() - this.sprite.getWidth()) / 2.0f, (GameplayScreen.getScreenHeight() - this.sprite.getHeight()) / 2.0f);
        this.screen.addToGui(this.sprite);
        this.screen.soundLoop.playCountdown();
    }

    @Override
    public void applyValue(float alpha) {
        MatParam matParam = this.sprite.getMaterial().getParam("Color");
        // The alpha is written into the material's Color value in place; if the material has no
        // Color parameter, that frame changes nothing.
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

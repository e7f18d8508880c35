/*
 * On reset, builds a localized label at triple size with a slight tilt, centers it on screen,
 * plays the countdown end sound and starts the simulation. While the tween runs it fades the label
 * by alpha, and it removes the label on finish. The label is rebuilt on every reset.
 */
package com.fenrevel.ui.gameplay;

import com.jme3.font.BitmapFont;
import com.jme3.font.BitmapText;
import com.jme3.math.ColorRGBA;
import com.fenrevel.ui.engine.animation.FloatTween;
import com.fenrevel.util.Localizer;

class SkateLabelAnimation
extends FloatTween {
    private BitmapText text;
    final GameplayScreen screen;
    private final BitmapFont font;

    SkateLabelAnimation(GameplayScreen gameplayScreen, float from, float to, float duration, float delay, BitmapFont bitmapFont) {
        super(from, to, duration, delay);
        this.screen = gameplayScreen;
        this.font = bitmapFont;
    }

    @Override
    public void resetProgress() {
        super.resetProgress();
        this.text = new BitmapText(this.font);
        this.text.setText(Localizer.uiString("SKATE_EXCL"));
        this.text.setLocalScale(3.0f);
        // tilt the text by 9 degrees
        this.text.setLocalRotation(this.text.getLocalRotation().fromAngles(0.0f, 0.0f, 0.15707964f));
        BitmapText bitmapText = this.text;
        // Centering multiplies the line width by 3 to match the local scale; a 100-wide line on an
        // 800-wide screen gives x = 250.
        float x = (GameplayScreen.getScreenWidth() - this.text.getLineWidth() * 3.0f) / 2.0f;
        float screenHeight = GameplayScreen.getScreenHeight();
        // Y is (screenHeight + 3 * lineHeight) / 2, which allows for the scaled text height; a
        // 600-high screen with line height 20 gives 330.
        bitmapText.setLocalTranslation(x, (3.0f * this.text.getLineHeight() + screenHeight) / 2.0f, 0.0f);
        this.screen.addToGui(this.text);
        this.screen.soundLoop.playCountdownEnd();
        this.screen.startSimulation();
    }

    @Override
    public void applyValue(float alpha) {
        this.text.setColor(new ColorRGBA(1.0f, 1.0f, 1.0f, alpha));
    }

    @Override
    public void onFinish() {
        super.onFinish();
        this.screen.removeFromGui(this.text);
    }
}

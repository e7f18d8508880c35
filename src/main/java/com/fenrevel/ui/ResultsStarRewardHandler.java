/*
 * Closes its trainer popup and shows the stored message in lime on the results screen, with a star
 * burst. The count value is ignored and a reset does the same, so the reward feedback appears
 * however the popup closes.
 */
package com.fenrevel.ui;

import com.jme3.math.Vector2f;
import com.fenrevel.ui.engine.ParticleType;
import com.fenrevel.ui.engine.element.listener.CountListener;
import com.fenrevel.util.Colors;

class ResultsStarRewardHandler implements CountListener {

    final ResultsScreen resultsScreen;
    private final TrainerPopup popup;
    private final String message;

    ResultsStarRewardHandler(ResultsScreen screen, TrainerPopup popup, String message) {
        this.resultsScreen = screen;
        this.popup = popup;
        this.message = message;
    }

    @Override
    public void onCount(int i) {
        ResultsScreen.getScreenManager().removePopup(this.popup);
        this.resultsScreen.showText(this.message, Colors.lime());
        // Spawns 20 star particles in lime, placed at widthPercent(50) and heightPercent(50), the
        // same point the lavender handlers use.
        ResultsScreen.getScreenManager().getParticles().spawnEffectAt(ParticleType.STARS, Colors.lime(), 0.4f, 20, new Vector2f(ResultsScreen.widthPercent(50.0f), ResultsScreen.heightPercent(50.0f)));
    }

    @Override
    public void onReset() {
        ResultsScreen.getScreenManager().removePopup(this.popup);
        this.resultsScreen.showText(this.message, Colors.lime());
        ResultsScreen.getScreenManager().getParticles().spawnEffectAt(ParticleType.STARS, Colors.lime(), 0.4f, 20, new Vector2f(ResultsScreen.widthPercent(50.0f), ResultsScreen.heightPercent(50.0f)));
    }
}

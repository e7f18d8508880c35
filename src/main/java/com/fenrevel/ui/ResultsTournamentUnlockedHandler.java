/*
 * Announces a tournament unlock on the results screen with a fixed lavender text and a star burst
 * of 20 particles, and then removes the trainer popup. The count value is ignored, and a reset
 * runs the same steps.
 */
package com.fenrevel.ui;

import com.jme3.math.Vector2f;
import com.fenrevel.ui.engine.ParticleType;
import com.fenrevel.ui.engine.element.listener.CountListener;
import com.fenrevel.util.Colors;

class ResultsTournamentUnlockedHandler implements CountListener {

    final ResultsScreen resultsScreen;
    private final TrainerPopup popup;

    ResultsTournamentUnlockedHandler(ResultsScreen enclosing, TrainerPopup popup) {
        this.resultsScreen = enclosing;
        this.popup = popup;
    }

    @Override
    public void onCount(int i) {
        this.resultsScreen.showText("TOURNAMENT UNLOCKED", Colors.lavender());
        ResultsScreen.getScreenManager().getParticles().spawnEffectAt(ParticleType.STARS, Colors.lavender(), 0.4f, 20, new Vector2f(ResultsScreen.widthPercent(50.0f), ResultsScreen.heightPercent(50.0f)));
        // Here the popup is removed last, after the text and the particles have started, whereas
        // the reward handlers remove it first.
        ResultsScreen.getScreenManager().removePopup(this.popup);
    }

    @Override
    public void onReset() {
        this.resultsScreen.showText("TOURNAMENT UNLOCKED", Colors.lavender());
        ResultsScreen.getScreenManager().getParticles().spawnEffectAt(ParticleType.STARS, Colors.lavender(), 0.4f, 20, new Vector2f(ResultsScreen.widthPercent(50.0f), ResultsScreen.heightPercent(50.0f)));
        ResultsScreen.getScreenManager().removePopup(this.popup);
    }
}

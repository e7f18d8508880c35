/*
 * Counts the results screen's total label up from start to end. A start sound plays when the tween
 * is reset and is replaced by an end sound when it finishes.
 */
package com.fenrevel.ui;

import com.jme3.math.Vector2f;
import com.fenrevel.ui.engine.ParticleType;
import com.fenrevel.ui.engine.animation.FloatTween;
import com.fenrevel.util.Colors;

// Count up the final score label, with start and end sounds
class ScoreTallyTween extends FloatTween {
  final ResultsScreen screen;
    ScoreTallyTween(ResultsScreen screen, float startValue, float endValue, float duration, float initialDelay) {
        super(startValue, endValue, duration, initialDelay);
        this.screen = screen;
    }

    @Override
    public void resetProgress() {
        super.resetProgress();
        // The start sound begins on reset and is stopped in onFinish.
        ResultsScreen.getScreenManager().getAudioManager().playSound("skater_final_score_tally_count_start.ogg");
        // The cash burst appears only for a positive total and with particles enabled, at 94% of
        // screen width and 28% of screen height.
        if (screen.totalScore > 0 && ResultsScreen.getScreenManager().particlesEnabled()) {
            ResultsScreen.getScreenManager().getParticles().spawnEffectAt(
                    ParticleType.CASH, Colors.lime(), 0.2f, 25,
                    new Vector2f(ResultsScreen.widthPercent(94.0f), ResultsScreen.heightPercent(28.0f)));
        }
    }

    public void applyValue(float newValue) {
        screen.totalLabel.setCullHint(com.jme3.scene.Spatial.CullHint.Never);
        // The cast drops the fraction, so 123.9 is shown as 123.
        screen.totalLabel.setValue((int) newValue);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // The start sound is stopped before the end sound plays, so the two do not overlap.
        ResultsScreen.getScreenManager().getAudioManager().stopSound("skater_final_score_tally_count_start.ogg");
        ResultsScreen.getScreenManager().getAudioManager().playSound("skater_final_score_tally_count_ends.ogg");
    }
}

package com.fenrevel.ui;

import com.jme3.math.Vector2f;
import com.fenrevel.ui.engine.ParticleType;
import com.fenrevel.ui.engine.animation.CompletionListener;
import com.fenrevel.util.Colors;

/**
 * On completion, emit stars if the run was won
 */
class StarBurstListener implements CompletionListener {
	final ResultsScreen screen;
  StarBurstListener(ResultsScreen screen) {
    this.screen = screen;
  }

  @Override
  public void onComplete() {
    // Stars appear only for a won run, and never when effects are skipped.
    if (screen.tierUnlocked && ResultsScreen.getScreenManager().particlesEnabled()) {
      ResultsScreen.getScreenManager().getParticles().spawnEffectAt(ParticleType.STARS, Colors.lime(), 0.2f, 25, new Vector2f(ResultsScreen.widthPercent(8.0f), ResultsScreen.heightPercent(80.0f)));
    }
  }
}

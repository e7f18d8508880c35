/*
 * Reveals one trick row's name and value labels on each step. It plays the trick sound, plus a
 * cash burst for a positive value, when the row takes over the screen's selectedIndex.
 */
package com.fenrevel.ui;

import com.jme3.math.Vector2f;
import com.fenrevel.model.RowEntry;
import com.fenrevel.ui.engine.ParticleType;
import com.fenrevel.ui.engine.animation.FloatTween;
import com.fenrevel.util.Colors;

// Reveal a trick row's labels and play its score effects
class TrickScoreTween extends FloatTween {
  /**
   * Position of the row in both nameLabels and valueLabels.
   */
  private final int index;
  /**
   * Only its value is read, to decide whether to spawn the cash burst.
   */
  private final RowEntry count;
  final ResultsScreen screen;
  TrickScoreTween(ResultsScreen screen, float startValue, float endValue, float duration, float initialDelay, int index, RowEntry count){
      super(startValue, endValue, duration, initialDelay);
      this.screen = screen;
      this.index = index;
      this.count = count;
    }

  public void applyValue(float newValue) {
    screen.nameLabels.get(index).setCullHint(com.jme3.scene.Spatial.CullHint.Never);
    screen.valueLabels.get(index).setCullHint(com.jme3.scene.Spatial.CullHint.Never);
    // selectedIndex lives on the screen, so the sound and burst fire when this row first updates
    // after a different row was selected. Later updates for the same row only re-show the labels.
    if (screen.selectedIndex != index) {
      // First update for this row: play the sound and emit cash from its score label
      screen.selectedIndex = index;
      ResultsScreen.getScreenManager().getAudioManager().playSound("skater_trick_score.ogg");
      if (count.getValue() > 0 && ResultsScreen.getScreenManager().particlesEnabled()) {
        // The burst x is the label's x plus 90% of its text width, so x 200 with width 100 gives
        // 290; y is the label's y plus 4% of screen height.
        ResultsScreen.getScreenManager().getParticles().spawnEffectAt(ParticleType.CASH, Colors.lime(), 0.1f, 10, new Vector2f(screen.valueLabels.get(index).getX() + screen.valueLabels.get(index).getTextWidth() * 0.9f, screen.valueLabels.get(index).getY() + ResultsScreen.heightPercent(4.0f)));
      }
    }
  }
}

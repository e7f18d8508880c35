/*
 * Start-button listener for a paid start. On press it reloads the selected mode and shows its
 * details again if the mode is unavailable. Otherwise it charges delta gold and launches gameplay.
 * Activation and releases do nothing.
 */
package com.fenrevel.ui;

import com.fenrevel.model.ChallengeStatus;
import com.fenrevel.model.GameSettings;
import com.fenrevel.state.GoldSource;
import com.fenrevel.state.ProgressFlag;
import com.fenrevel.ui.engine.element.listener.ToggleListener;
import com.fenrevel.ui.gameplay.GameplayScreen;

import java.util.logging.Level;

class SpendStartListener implements ToggleListener {
   final SelectionScreen screen;
   private final int delta;

   SpendStartListener(SelectionScreen screen, int delta) {
      this.screen = screen;
      this.delta = delta;
   }

   @Override
   public void onActivate() {
   }

   @Override
   public void onToggle(boolean pressed) {
      if (pressed) {
         this.screen.refreshAverageStat();
         GameSettings settings = this.screen.loadSelectedMode(true);
         if (settings != null) {
            // Gold is taken only after the mode is confirmed available, so a null or unavailable
            // result costs nothing.
            if (settings.status != ChallengeStatus.AVAILABLE) {
               this.screen.showModeDetails(this.screen.selectedMode);
            } else {
               // The cost is applied as a negative gold change under the daily-circuit flag and
               // the spend source; for example, delta 50 adds −50.
               this.screen.gameState.addGold(delta * -1, ProgressFlag.DAILY_CIRCUIT, GoldSource.SPEND);
               SelectionScreen.getApp().getAudioManager().playSoundWithVolume("skater_start_skating_button_push.ogg", 0.7F);
               SelectionScreen.log.log(Level.INFO, "starting game mode: " + settings.mode + " difficulty: " + this.screen.scrollOffset);
               this.screen.gameState.setChallengeType(settings.mode);
               this.screen.exit();
               SelectionScreen.getApp().addScreen(new GameplayScreen(settings, this.screen.currentTier));
            }
         }

      }
   }
}

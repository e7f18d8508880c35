/*
 * Start-button listener. On press it reloads the selected mode, shows its details again if the
 * mode is unavailable, or otherwise plays the start sound and launches gameplay. Activation and
 * releases do nothing.
 */
package com.fenrevel.ui;

import com.fenrevel.model.ChallengeStatus;
import com.fenrevel.model.GameSettings;
import com.fenrevel.ui.engine.element.listener.ToggleListener;
import com.fenrevel.ui.gameplay.GameplayScreen;

import java.util.logging.Level;

class SelectionStartListener implements ToggleListener {
   final SelectionScreen screen;

   SelectionStartListener(SelectionScreen screen) {
      this.screen = screen;
   }

   @Override
   public void onActivate() {
   }

   @Override
   public void onToggle(boolean pressed) {
      if (pressed) {
         this.screen.refreshAverageStat();
         GameSettings settings = this.screen.loadSelectedMode(true);
         // When loadSelectedMode returns null the press ends with no effect.
         if (settings != null) {
            if (settings.status != ChallengeStatus.AVAILABLE) {
               this.screen.showModeDetails(this.screen.selectedMode);
            } else {
               SelectionScreen.getApp().getAudioManager().playSoundWithVolume("skater_start_skating_button_push.ogg", 0.7F);
               SelectionScreen.log.log(Level.INFO, "starting game mode: " + settings.mode + " difficulty: " + this.screen.scrollOffset);
               // The challenge type is recorded before this screen exits. The gameplay screen then
               // gets the loaded settings and the current tier.
               this.screen.gameState.setChallengeType(settings.mode);
               this.screen.exit();
               SelectionScreen.getApp().addScreen(new GameplayScreen(settings, this.screen.currentTier));
            }
         }

      }
   }
}

/*
 * Handles the pause dialog's button choices for the gameplay screen: index 0 quits, 1 resumes, 2
 * opens options, and a reset resumes.
 */
package com.fenrevel.ui.gameplay;

import com.fenrevel.ui.engine.element.listener.CountListener;
import com.fenrevel.prefs.PrefKey;

// An implementation of the CountListener interface for the pause menu.
class PauseMenuActionListener implements CountListener {
  
  // Parent GameplayScreen.
  final GameplayScreen screen;
  
  // Constructor.
  PauseMenuActionListener(GameplayScreen screen) {
    this.screen = screen;
  }
  
  @Override
  public void onCount(int count) {
    switch(count) {
      
    case 0:
      // Before quitting, the multiplayer intro opens only for a connected player with no ladder
      // progress, medal level zero, multiplayer not yet played and at least one completed run, and
      // the event is tracked.
      if (GameplayScreen.getGame().getServerConnection().isConnected() && screen.gameState11.getLadderProgress(0) == 0 && screen.gameState11.getMedalLevel() == 0 && !GameplayScreen.getGame().getPrefs().getBoolean(PrefKey.MULTIPLAYER_PLAYED, false) && screen.gameState11.getRunsCompleted() != 0) {
        GameplayScreen.getGame().openUrl("altebex://multiplayer");
        ((com.fenrevel.Main) screen.app).trackEvent("MultiplayerIntro", screen.getName());
      }
      screen.quit();
      break;
    case 1: screen.resumeGame(); GameplayScreen.getGame().getDialogs().dismiss(); break;
    case 2: GameplayScreen.getGame().getDialogs().dismiss(); GameplayScreen.getGame().openUrl("altebex://options"); break;
    }
  }

  @Override
  public void onReset() {
    // Resetting the dialog acts the same as choosing resume.
    screen.resumeGame();
    GameplayScreen.getGame().getDialogs().dismiss();
  }
}

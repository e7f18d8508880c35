/*
 * Handles the play-again button. Each guard in turn can stop the restart, and only when none
 * applies is the run restarted.
 */
package com.fenrevel.ui;

import com.fenrevel.model.ChallengeType;
import com.fenrevel.ui.engine.element.listener.ToggleListener;
import com.fenrevel.util.Localizer;

/**
 * Listener for the play again button
 */
class ResultsChallengeListener implements ToggleListener {
  final ResultsScreen screen;
  ResultsChallengeListener(ResultsScreen screen){
    this.screen = screen;
  }

  @Override
  public void onActivate() {
  }

  @Override
  public void onToggle(boolean isHover) {
    if (isHover) {
      // The gold popup check comes first and is called with true here, where the other results
      // buttons pass false.
      if (screen.displayGoldPopup(true) == true) {
        return;
      }
      if (screen.gameState.isBlocked()) {
        return;
      }
      // In challenge mode, a run that is not ready shows an info dialog instead of restarting.
      if (screen.runConfig.mode == ChallengeType.CHALLENGE && !screen.gameState.isChallengeReady()){
        screen.showContinueDialog(Localizer.dialogString("ONE_SHOT_EXHIBITION_HEADER"), Localizer.dialogString("ONE_SHOT_EXHIBITION_INFO"));
        return;
      }
      // An unlocked tier blocks replay in every mode except practice.
      if (screen.tierUnlocked == true && screen.runConfig.mode != ChallengeType.PRACTICE){
        screen.showContinueDialog(Localizer.dialogString("ALREADY_WON_HEADER"), Localizer.dialogString("ALREADY_WON_INFO"));
        return;
      }
      screen.restartRun();
    }
  }
}

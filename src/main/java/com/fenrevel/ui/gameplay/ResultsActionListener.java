package com.fenrevel.ui.gameplay;

import com.fenrevel.ui.ResultsScreen;
import com.fenrevel.ui.engine.element.listener.CountListener;

// A button action listener for the results window.
class ResultsActionListener implements CountListener {
  
  // The parent gameplay screen instance.
  final GameplayScreen screen;
  
  // Constructor.
  ResultsActionListener(GameplayScreen screen) {
    this.screen = screen;
  }

  /**
   * Count 0 leaves for the results screen and count 1 resumes; any other count does nothing.
   */
  @Override
  public void onCount(int count) {
    switch(count) {
      
    // Player chose to view results...
    case 0:
      
      // Re-enable gameplay screen.
      if (!screen.loaded) screen.enableRendering();
      
      // Close menu.
      GameplayScreen.getGame().getDialogs().dismiss();
      
      // Exit this gameplay screen immediately.
      screen.exit();
      
      // Go to results screen immediately.
      GameplayScreen.getGame().addScreen(new ResultsScreen(screen.gameConfig,
          screen.simulation, screen.tricksDone, screen.tier, screen.challengeOver, true, screen.goalList));
      break;
      
    // Player chose to cancel...
    case 1:
      screen.resumeGame();
      GameplayScreen.getGame().getDialogs().dismiss();
      break;
      
    }
  }

  @Override
  public void onReset() {
    // Dismissing the results window behaves like cancel: gameplay resumes and the window closes,
    // with no exit or screen change.
    screen.resumeGame();
    GameplayScreen.getGame().getDialogs().dismiss();
  }
}

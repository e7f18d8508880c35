/*
 * Tricks button handler that leaves the results screen for a new tricks screen.
 */
package com.fenrevel.ui;

import com.fenrevel.ui.engine.element.listener.ToggleListener;

/**
 * Listener for tricks button
 */
class ResultsToTricksListener implements ToggleListener {
  final ResultsScreen screen;
  ResultsToTricksListener(ResultsScreen screen){
    this.screen = screen;
  }

  @Override
  public void onActivate() {

  }

  @Override
  public void onToggle(boolean isHover) {
    if (isHover) {
      // If the gold popup is shown, navigation stops and the results screen stays.
      if (screen.displayGoldPopup(false) == true) {
        return;
      }
      // prepareExit and exit run before the new screen is shown.
      screen.prepareExit();
      screen.exit();
      ResultsScreen.getScreenManager().showScreen(new TricksScreen());
    }
  }
}

/*
 * Handles the answer to a results dialog by dismissing it.
 */
package com.fenrevel.ui;

import com.fenrevel.ui.engine.element.listener.CountListener;

/**
 * Closes the dialog; any choice returns to the character home screen
 */
class ResultsPopupListener implements CountListener {
  final ResultsScreen screen;
  ResultsPopupListener(ResultsScreen screen){
    this.screen = screen;
  }

  @Override
  public void onCount(int index) {
    // Every index takes the same path: dismiss, leave the results screen and open the character
    // home screen.
    ResultsScreen.getScreenManager().getDialogs().dismiss();
    screen.prepareExit();
    screen.exit();
    ResultsScreen.getScreenManager().showScreen(new CharacterHomeScreen());

  }

  @Override
  public void onReset() {
    // A reset only closes the dialog and leaves the results screen in place.
    ResultsScreen.getScreenManager().getDialogs().dismiss();
  }
}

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
    // Every index leaves the same way. onReset only dismisses and stays on this screen.
    ResultsScreen.app().getDialogs().dismiss();
    screen.prepareExit();
    screen.close();
    ResultsScreen.app().showScreen(new CharacterHomeScreen());

  }

  @Override
  public void onReset() {
    ResultsScreen.app().getDialogs().dismiss();
  }
}

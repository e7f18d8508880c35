/*
 * Opens a PopupInputScreen asking for a suggestion. Its result goes to a SuggestionInputListener
 * that holds this action.
 */
package com.fenrevel.ui;

class SuggestionAction implements Runnable
{
  final OptionsScreen2 screen;
  
  SuggestionAction(OptionsScreen2 paramOptionsScreen2)
  {
    screen = paramOptionsScreen2;
  }
  
  @Override
  public void run()
  {
    OptionsScreen2.getApp().pushScreen(new PopupInputScreen(0, "Your suggestion:", "", 200, new SuggestionInputListener(this)));
  }
}

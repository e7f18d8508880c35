package com.fenrevel.ui;

import com.fenrevel.Main;

/**
 * Opens the terms page through both Main.openUrl and getWebLinks().visit.
 */
class TermsAction implements Runnable
{
  final OptionsScreen2 screen;
  
  TermsAction(OptionsScreen2 paramOptionsScreen2)
  {
    screen = paramOptionsScreen2;
  }
  
  @Override
  public void run()
  {
    ((Main)screen.app).openUrl("http://deckvale.example/terms/", screen.getScreenNode());
    OptionsScreen2.getApp().getWebLinks().visit("http://deckvale.example/terms/");
  }
}

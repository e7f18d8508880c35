package com.fenrevel.ui;

import com.fenrevel.Main;

/**
 * Reports the terms link through Main.trackEvent and opens it through openUrl.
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
    ((Main)screen.app).trackEvent("http://deckvale.example/terms/", screen.getName());
    OptionsScreen2.getApp().openUrl("http://deckvale.example/terms/");
  }
}

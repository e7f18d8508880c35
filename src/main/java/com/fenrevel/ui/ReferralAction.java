/*
 * Closes the options screen first, then pushes a new ReferralScreen onto the app.
 */
package com.fenrevel.ui;

class ReferralAction implements Runnable
{
  final OptionsScreen2 screen;
  
  ReferralAction(OptionsScreen2 paramOptionsScreen2)
  {
    screen = paramOptionsScreen2;
  }
  
  @Override
  public void run()
  {
    screen.exit();
    OptionsScreen2.getApp().pushScreen(new ReferralScreen());
  }
}

/*
 * Closes the options screen, pushes a new HomeScreen onto the app, and then asks the app to create
 * particles.
 */
package com.fenrevel.ui;

class BackToHomeAction implements Runnable
{
  final OptionsScreen2 screen;
  
  BackToHomeAction(OptionsScreen2 paramOptionsScreen2)
  {
    screen = paramOptionsScreen2;
  }
  
  @Override
  public void run()
  {
    screen.exit();
    OptionsScreen2.getApp().pushScreen(new HomeScreen());
    OptionsScreen2.getApp().createParticles();
  }
}

/*
 * Only stores PARTICLES_ENABLED as true in the app's prefs and makes no other call.
 */
package com.fenrevel.ui;

import com.fenrevel.prefs.PrefKey;

class ParticlesOnAction implements Runnable
{
  final OptionsScreen2 screen;
  
  ParticlesOnAction(OptionsScreen2 paramOptionsScreen2)
  {
    screen = paramOptionsScreen2;
  }
  
  @Override
  public void run()
  {
    OptionsScreen2.getApp().getPrefs().putBoolean(PrefKey.PARTICLES_ENABLED, true);
  }
}

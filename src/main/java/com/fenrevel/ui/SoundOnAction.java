/*
 * Enables sound effects in the audio manager and records SOUND_ENABLED as true in the app's prefs.
 */
package com.fenrevel.ui;

import com.fenrevel.prefs.PrefKey;

class SoundOnAction implements Runnable
{
  final OptionsScreen2 screen;
  
  SoundOnAction(OptionsScreen2 paramOptionsScreen2)
  {
    screen = paramOptionsScreen2;
  }
  
  @Override
  public void run()
  {
    OptionsScreen2.getApp().getAudioManager().enableSounds();
    OptionsScreen2.getApp().getPrefs().putBoolean(PrefKey.SOUND_ENABLED, true);
  }
}

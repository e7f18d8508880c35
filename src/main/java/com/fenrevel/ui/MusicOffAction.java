/*
 * Disables music in the audio manager and records MUSIC_ENABLED as false in the app's prefs.
 */
package com.fenrevel.ui;

import com.fenrevel.prefs.PrefKey;

class MusicOffAction implements Runnable
{
  final OptionsScreen2 screen;
  
  MusicOffAction(OptionsScreen2 paramOptionsScreen2)
  {
    screen = paramOptionsScreen2;
  }
  
  @Override
  public void run()
  {
    OptionsScreen2.getApp().getAudioManager().disableMusic();
    OptionsScreen2.getApp().getPrefs().putBoolean(PrefKey.MUSIC_ENABLED, false);
  }
}

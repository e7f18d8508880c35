/*
 * Enables music, stores MUSIC_ENABLED as true, and then starts the menu track. The track is played
 * only after the manager has been enabled.
 */
package com.fenrevel.ui;

import com.fenrevel.prefs.PrefKey;

class MusicOnAction implements Runnable
{
  final OptionsScreen2 screen;
  
  MusicOnAction(OptionsScreen2 paramOptionsScreen2)
  {
    screen = paramOptionsScreen2;
  }
  
  @Override
  public void run()
  {
    OptionsScreen2.getApp().getAudioManager().enableMusic();
    OptionsScreen2.getApp().getPrefs().putBoolean(PrefKey.MUSIC_ENABLED, true);
    OptionsScreen2.getApp().getAudioManager().playMusic("skater_music_menu.ogg");
  }
}

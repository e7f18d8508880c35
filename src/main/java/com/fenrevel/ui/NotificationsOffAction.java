/*
 * Only stores NOTIFICATIONS_ENABLED as false in the app's prefs and makes no other call.
 */
package com.fenrevel.ui;

import com.fenrevel.prefs.PrefKey;

class NotificationsOffAction implements Runnable
{
  final OptionsScreen2 screen;
  
  NotificationsOffAction(OptionsScreen2 paramOptionsScreen2)
  {
    screen = paramOptionsScreen2;
  }
  
  @Override
  public void run()
  {
    OptionsScreen2.getApp().getPrefs().putBoolean(PrefKey.NOTIFICATIONS_ENABLED, false);
  }
}

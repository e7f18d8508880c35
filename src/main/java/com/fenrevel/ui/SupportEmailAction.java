/*
 * Hands the event tracker's track call a prompt, a support address, a subject and a greeting body.
 * The subject ends with the user's id, so id 42 gives "...User ID 42".
 */
package com.fenrevel.ui;

class SupportEmailAction implements Runnable
{
  final OptionsScreen2 screen;
  
  SupportEmailAction(OptionsScreen2 paramOptionsScreen2)
  {
    screen = paramOptionsScreen2;
  }
  
  @Override
  public void run()
  {
    OptionsScreen2.getApp().getEventTracker().track("Send your problem email with:", "help@deckvale.example", "Deckvale Problem: User ID " + String.valueOf(screen.skateGameState.getUserId()), "Welcome to deckvale support! Report your problem below.\n");
  }
}

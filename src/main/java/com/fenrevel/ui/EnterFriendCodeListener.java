package com.fenrevel.ui;

/**
 * Options row ENTER FRIEND CODE: asks the player for a friend's code to redeem.
 */
class EnterFriendCodeListener implements Runnable
{
  final OptionsScreen2 screen;
  
  EnterFriendCodeListener(OptionsScreen2 paramOptionsScreen2)
  {
    screen = paramOptionsScreen2;
  }
  
  @Override
  public void run()
  {
    OptionsScreen2.getScreenManager().getMultiplayerManager().promptFriendCode();
  }
}

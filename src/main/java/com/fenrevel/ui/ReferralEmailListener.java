/*
 * On press, builds a referral message containing the friend code and hands it to the event
 * tracker.
 */
package com.fenrevel.ui;

import com.fenrevel.ServerConfig;
import com.fenrevel.ServerEnvironment;
import com.fenrevel.ui.engine.element.listener.ToggleListener;

class ReferralEmailListener implements ToggleListener {
  final ReferralScreen screen;
  private final String friendCode;
  ReferralEmailListener(ReferralScreen screen, String code) {
		this.screen = screen;
    friendCode = code;
  }

  @Override
  public void onActivate() { }

  @Override
  public void onToggle(boolean isHover) {
    if (isHover) {
      // The friend code is spliced into the third step of the body.
      String message = "Hey,\n\nI've been doing some epic tricks in this game called Altebex Skateboarding 2! " +
      "If you use my Friend Code, we both get cool bonuses to use in the game!\n\n1. Get Altebex Skateboarding 2 for free by going to: skate-game.example\n\n2. Complete the first run of the Tournament Mode\n\n3. Enter this Friend Code: " + friendCode + "\n\nSee you at the skatepark!";

      // On the beta environment a marker line is appended after the body.
      if (ServerConfig.environment == ServerEnvironment.BETA) {
        message += "\n\n --- BETA SERVER ---";
      }

      // The finished text goes to the tracker's track call along with a label, an empty string and
      // a subject line.
      ReferralScreen.getScreenManager().getEventTracker().track("Send friend code email with:", "", "Let's go Skateboarding in Altebex!", message);
    }
  }
}

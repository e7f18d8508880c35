/*
 * Drives the mechanic popup's yellow buy button. Pressing shows the pressed yellow sprites. On a
 * true toggle, it spends price gold for reward extra tweaked runs, or opens the top bar's gold
 * offer when gold is short, and closes the popup either way. The yellow sprites return to normal
 * on every toggle.
 */
package com.fenrevel.ui;

import com.jme3.scene.Spatial.CullHint;
import com.fenrevel.state.GoldSource;
import com.fenrevel.ui.engine.element.listener.ToggleListener;
import com.fenrevel.util.EventReporter;

class MechanicPurchaseListener implements ToggleListener
{
  final MechanicPopup popup;
  private final int price;
  private final int reward;
  
  MechanicPurchaseListener(MechanicPopup paramMechanicPopup, int paramInt1, int paramInt2)
  {
    popup = paramMechanicPopup;price = paramInt1;reward = paramInt2;
  }
  
  @Override
  public void onActivate()
  {
    popup.yellowLeftPressed.setCullHint(CullHint.Never);
    popup.yellowRightPressed.setCullHint(CullHint.Never);
    popup.yellowLeft.setCullHint(CullHint.Always);
    popup.yellowRight.setCullHint(CullHint.Always);
  }
  
  @Override
  public void onToggle(boolean paramBoolean)
  {
    if (paramBoolean)
    {
      // The test is >=, so an exact balance is enough. With 50 gold and price 50, gold drops to 0
      // and tweaked runs rise by reward. With 49 gold, the gold offer for 50 is shown instead.
      if (popup.gameState.getGold() >= price)
      {
        // The deduction is passed as a negative amount with no item argument and source
        // SERVER_HANDLED.
        popup.gameState.addGold(price * -1, null, GoldSource.SERVER_HANDLED);
        popup.gameState.setTweakedRunsLeft(popup.gameState.getTweakedRunsLeft() + reward);
        MechanicPopup.getApp().getAudioManager().playMusic("skater_mechanic_screen_purchase.ogg");
        EventReporter.getInstance().sendTuneups(price, "GOLD", reward);
      }
      else
      {
        MechanicPopup.getApp().getTopBar().showGoldPurchase(price);
      }
      // Both branches reach this line, so the popup closes whether or not the purchase went
      // through.
      popup.exit();
    }
    popup.yellowLeftPressed.setCullHint(CullHint.Always);
    popup.yellowRightPressed.setCullHint(CullHint.Always);
    popup.yellowLeft.setCullHint(CullHint.Never);
    popup.yellowRight.setCullHint(CullHint.Never);
  }
}

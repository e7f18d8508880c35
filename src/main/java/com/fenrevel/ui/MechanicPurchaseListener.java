package com.fenrevel.ui;

import com.jme3.scene.f;
import com.fenrevel.state.GoldSource;
import com.fenrevel.ui.engine.element.listener.ToggleListener;
import com.fenrevel.util.EventReporter;

/**
 * Buys reward tune-ups for price gold through the mechanic popup's yellow buttons.
 */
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
    popup.yellowLeftPressed.a(f.Never);
    popup.yellowRightPressed.a(f.Never);
    popup.yellowLeft.a(f.Always);
    popup.yellowRight.a(f.Always);
  }
  
  @Override
  public void onToggle(boolean paramBoolean)
  {
    if (paramBoolean)
    {
      // Having exactly the price is enough, since the check is >=. Otherwise a gold offer for that
      // price is shown.
      if (popup.gameState.getGold() >= price)
      {
        // The price is negated so that addGold deducts it; for example, a price of 50 passes -50.
        popup.gameState.addGold(price * -1, null, GoldSource.SERVER_HANDLED);
        popup.gameState.setTuneups(popup.gameState.getTuneups() + reward);
        MechanicPopup.getApp().getAudio().playSound("skater_mechanic_screen_purchase.ogg");
        EventReporter.getInstance().sendTuneups(price, "GOLD", reward);
      }
      else
      {
        MechanicPopup.getApp().getGoldOffers().offerGold(price);
      }
      // The popup exits on both outcomes.
      popup.exit();
    }
    popup.yellowLeftPressed.a(f.Always);
    popup.yellowRightPressed.a(f.Always);
    popup.yellowLeft.a(f.Never);
    popup.yellowRight.a(f.Never);
  }
}

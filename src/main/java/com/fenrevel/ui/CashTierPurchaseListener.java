/*
 * Starts an in-app purchase for one cash tier card. This happens only on a true toggle when the
 * Main application reports an Android device. It then labels the screen with the tier level, logs
 * the request, and calls the state listener's onPurchaseResult with the tier's description and the
 * INAPP type name. On any other device or toggle, nothing happens.
 */
package com.fenrevel.ui;

import com.jme3.app.Application;
import com.fenrevel.Main;
import com.fenrevel.billing.ProductType;
import com.fenrevel.model.ItemData;
import com.fenrevel.ui.engine.element.listener.ToggleListener;

import java.util.logging.Level;

class CashTierPurchaseListener implements ToggleListener
{
  final MoneyTierScreen screen;
  private final Application application;
  private final ItemData tier;
  
  CashTierPurchaseListener(MoneyTierScreen paramMoneyTierScreen, Application paramApplication, ItemData paramItemData)
  {
    screen = paramMoneyTierScreen;application = paramApplication;tier = paramItemData;
  }
  
  @Override
  public void onActivate() {}
  
  @Override
  public void onToggle(boolean paramBoolean)
  {
    // Because && short-circuits, the Main cast runs only on a true toggle, and it throws
    // ClassCastException if the application is not a Main. For tier level 3, the label becomes
    // "PURCHASE CASH TIER 3".
    if ((paramBoolean) && (((Main)application).isAndroidDevice()))
    {
      // tier.description is the product identifier passed to onPurchaseResult (which launches the purchase) as an in-app product.
      screen.gameState.setScreenLabel("PURCHASE CASH TIER " + tier.level);
      MoneyTierScreen.logger.log(Level.INFO, "requesing purchase: " + tier.description);
      ((Main)application).getStateListener().onPurchaseResult(tier.description, ProductType.INAPP.toString());
    }
  }
}

/*
 * Handles the answer of a cash-tier purchase dialog. A count of 1 confirms: it sets the screen
 * label with the tier level, logs the request, and passes the tier description and the INAPP
 * product type to Main's state listener. The application must be a Main instance. Every answer,
 * and a reset, dismisses the dialogs.
 */
package com.fenrevel.ui.engine.element;

import com.fenrevel.Main;
import com.fenrevel.billing.ProductType;
import com.fenrevel.model.ItemData;
import com.fenrevel.ui.engine.element.listener.CountListener;

import java.util.logging.Level;

class CashTierPurchaseListener implements CountListener {
    final Topbar owner;
    private final ItemData tier;

    CashTierPurchaseListener(Topbar owner, ItemData tier) {
        this.owner = owner;
        this.tier = tier;
    }

    @Override
    public void onCount(int count) {
        if (count == 1) {
            this.owner.gameState.setScreenLabel("PURCHASE CASH TIER " + this.tier.level);
            Topbar.logger.log(Level.INFO, "requesting purchase: " + this.tier.description);
            ((Main) this.owner.application).getStateListener().onPurchaseResult(this.tier.description, ProductType.INAPP.toString());
        }

        Topbar.getScreenManager().getDialogs().dismiss();
    }

    @Override
    public void onReset() {
        Topbar.getScreenManager().getDialogs().dismiss();
    }
}

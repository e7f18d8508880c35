/*
 * Leaves the current screen for the money purchase screen when activated. It clears the
 * PURCHASE_DURING_FLOW setting, prepares the purchase in the state and loads the "purchasing"
 * texture sheet.
 */
package com.fenrevel.ui.engine.element;

import com.fenrevel.prefs.PrefKey;
import com.fenrevel.state.SkateGameState;
import com.fenrevel.ui.BuyMoneyScreen;
import com.fenrevel.ui.engine.element.listener.ToggleListener;
import com.fenrevel.ui.engine.screen.Screen;

class MoneyPurchaseListener implements ToggleListener {
    private final SkateGameState state;
    final Topbar owner;

    MoneyPurchaseListener(Topbar owner, SkateGameState state) {
        this.owner = owner;
        this.state = state;
    }

    @Override
    public void onActivate() {
    }

    @Override
    public void onToggle(boolean active) {
        if (active) {
            Topbar.getScreenManager().getGameSettings().putBoolean(PrefKey.PURCHASE_DURING_FLOW, false);
            this.state.preparePurchase();
            this.owner.spriteFactory.loadTextureSheet("purchasing");
            // The top screen must exist and is captured before it is hidden, so its class is the
            // one BuyMoneyScreen receives.
            Screen screen = this.owner.screenManager.findTopScreen();
            this.owner.screenManager.hideTopScreen();
            this.owner.screenManager.addScreenLayer(new BuyMoneyScreen(screen.getClass()));
        }

    }
}

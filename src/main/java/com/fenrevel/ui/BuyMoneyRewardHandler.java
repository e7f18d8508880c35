/*
 * Handles the choice made in the buy-gold dialog. A count of 1 exits the enclosing listener's
 * screen and pushes the referral screen, and any other count opens the ad handler's offer wall.
 * After either branch, and also on reset, the dialogs are dismissed.
 */
package com.fenrevel.ui;

import com.fenrevel.state.SkateGameState;
import com.fenrevel.ui.engine.element.listener.CountListener;

class BuyMoneyRewardHandler implements CountListener {

    /**
     * Gives the referral branch access to the enclosing listener's screen, which must be exited
     * before the referral screen is pushed.
     */
    final MoreGoldListener outerHandler;
    private final SkateGameState gameState;

    BuyMoneyRewardHandler(MoreGoldListener enclosing, SkateGameState skateGameState) {
        this.outerHandler = enclosing;
        this.gameState = skateGameState;
    }

    @Override
    public void onCount(int i) {
        if (i == 1) {
            this.gameState.setScreenLabel("REFER A FRIEND");
            this.outerHandler.screen.exit();
            BuyMoneyScreen.getScreenManager().pushScreen(new ReferralScreen());
        } else {
            this.gameState.setScreenLabel("TAPJOY EARN GOLD");
            BuyMoneyScreen.getScreenManager().getAdHandler().showOfferWall();
        }
        // Both branches end by closing the dialog. A reset does only this step.
        BuyMoneyScreen.getScreenManager().getDialogs().dismiss();
    }

    @Override
    public void onReset() {
        BuyMoneyScreen.getScreenManager().getDialogs().dismiss();
    }
}

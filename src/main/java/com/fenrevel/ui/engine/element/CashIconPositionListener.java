/*
 * Starts a cash rain effect at the cash icon whenever the cash total drops. The position is the
 * label's x/y plus the icon's local offset. An increase or an unchanged value does nothing.
 */
package com.fenrevel.ui.engine.element;

import com.fenrevel.state.PairListener;

class CashIconPositionListener implements PairListener {
    final Topbar owner;

    CashIconPositionListener(Topbar owner) {
        this.owner = owner;
    }

    @Override
    public void onPair(int oldCash, int newCash) {
        if (newCash < oldCash) {
            float worldPosX = this.owner.cashLabel.getX() + this.owner.cashLabel.getLeftIcon().getLocalTranslation().x;
            float worldPosY = this.owner.cashLabel.getY() + this.owner.cashLabel.getLeftIcon().getLocalTranslation().y;
            this.owner.screenManager.makeItRain(worldPosX, worldPosY, "menu_topbar_cash_icon");
        }

    }
}

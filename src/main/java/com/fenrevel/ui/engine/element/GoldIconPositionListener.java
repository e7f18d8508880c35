/*
 * Starts a gold rain effect at the gold icon when the gold total falls. The position is the gold
 * label's x/y plus the icon's local translation. Rises and equal values are ignored.
 */
package com.fenrevel.ui.engine.element;

import com.fenrevel.state.PairListener;

class GoldIconPositionListener implements PairListener {
    final Topbar owner;

    GoldIconPositionListener(Topbar owner) {
        this.owner = owner;
    }

    @Override
    public void onPair(int oldGold, int newGold) {
        if (newGold < oldGold) {
            float worldPosX = this.owner.goldLabel.getX() + this.owner.goldLabel.getLeftIcon().getLocalTranslation().x;
            float worldPosY = this.owner.goldLabel.getY() + this.owner.goldLabel.getLeftIcon().getLocalTranslation().y;
            this.owner.screenManager.makeItRain(worldPosX, worldPosY, "menu_topbar_gold_icon");
        }

    }
}

/*
 * Reacts to the update-sequence popup's buttons. A count of 1 spends 10 gold and starts a revenge
 * match, or opens the gold purchase prompt when less than 10 is held. Any other count, or a reset,
 * closes the popup.
 */
package com.fenrevel.ui.multiplayer;

import com.fenrevel.state.GoldSource;
import com.fenrevel.state.ProgressFlag;
import com.fenrevel.ui.TrainerPopup;
import com.fenrevel.ui.engine.element.listener.CountListener;

class UpdateSequencePopupCallback implements CountListener {
    UpdateSequencePopupCallback(UpdateSequencePopupListener listener, TrainerPopup popup) {
        this.owner = listener;
        this.popup = popup;
    }

    @Override
    public void onCount(int count) {
        if (count == 1) {
            // check gold
            if (owner.screen.gameState.getGold() >= 10) {
                owner.screen.gameState.addGold(-10, ProgressFlag.UPDATE_SEQUENCE, GoldSource.SPEND);
                PlayerScreen.getGame().hidePopup(popup);

                owner.screen.startRevengeMatch();
            } else {
                PlayerScreen.getGame().getTopBar().showGoldPurchase(10);
            }
        } else {
            PlayerScreen.getGame().hidePopup(popup);
        }
    }

    @Override
    public void onReset() {
        PlayerScreen.getGame().hidePopup(popup);
    }

    private final TrainerPopup popup;
    final UpdateSequencePopupListener owner;
}

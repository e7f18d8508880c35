package com.fenrevel.ui;

import com.fenrevel.deck.Loadout;
import com.fenrevel.ui.engine.element.listener.CountListener;
import com.fenrevel.ui.engine.element.listener.ToggleListener;

/**
 * Any count closes the popup. A count of 1 also equips the deck and forwards the stored toggle
 * value. A reset does nothing.
 */
class SelectionTutorialPopup2ResultHandler implements CountListener {

    final SelectionTutorialPopup2Handler outerHandler;
    private final TrainerPopup popup;
    private final Loadout item;
    private final ToggleListener callback;
    private final boolean result;

    SelectionTutorialPopup2ResultHandler(SelectionTutorialPopup2Handler enclosing, TrainerPopup popup, Loadout item, ToggleListener callback, boolean result) {
        this.outerHandler = enclosing;
        this.popup = popup;
        this.item = item;
        this.callback = callback;
        // Always true here, since this handler is only created on a toggle to true.
        this.result = result;
    }

    @Override
    public void onCount(int i) {
        SelectionScreen.getScreenManager().removePopup(this.popup);
        if (i == 1) {
            // The deck is equipped before the callback runs, so the start sees it.
            this.outerHandler.selectionScreen.gameState.selectDeck(this.item.id);
            this.callback.onToggle(this.result);
        }
    }

    @Override
    public void onReset() {
    }
}

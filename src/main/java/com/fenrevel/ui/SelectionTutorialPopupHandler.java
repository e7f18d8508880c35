/*
 * Intercepts a toggle to show a tutorial trainer popup offering to equip the given loadout.
 * SelectionTutorialPopupResultHandler closes the popup, and on a count of 1 it equips the loadout
 * and forwards the toggle to the wrapped callback. An off toggle shows nothing, and activation
 * goes straight to the callback.
 */
package com.fenrevel.ui;

import com.fenrevel.deck.Loadout;
import com.fenrevel.ui.engine.element.listener.ToggleListener;
import com.fenrevel.util.Localizer;

class SelectionTutorialPopupHandler implements ToggleListener {

    final SelectionScreen selectionScreen;
    private final Loadout item;
    private final ToggleListener callback;

    SelectionTutorialPopupHandler(SelectionScreen enclosing, Loadout loadout, ToggleListener toggleAdapter) {
        this.selectionScreen = enclosing;
        this.item = loadout;
        this.callback = toggleAdapter;
    }

    @Override
    public void onToggle(boolean toggled) {
        if (toggled) {
            // The info line is formatted with 1, while the sibling handlers pass 2 and 3.
            TrainerPopup popup = new TrainerPopup(
                    Localizer.uiFormat("TUT_9_HEADING", Localizer.itemName(this.item)),
                    Localizer.uiFormat("TUT_9_INFO1", 1),
                    Localizer.uiString("TUT_9_INFO2"),
                    Localizer.uiString("NO_THANKS"),
                    Localizer.uiString("EQUIP")
            );
            popup.setListener(new SelectionTutorialPopupResultHandler(this, popup, this.item, this.callback, toggled));
            SelectionScreen.getScreenManager().addScreen(popup);
        }
    }

    @Override
    public void onActivate() {
        this.callback.onActivate();
    }
}

/*
 * Leaves the selection screen for a new decks screen when the toggle turns on. The selection
 * screen exits before the push. Toggling off and activation do nothing.
 */
package com.fenrevel.ui;

import com.fenrevel.ui.engine.element.listener.ToggleListener;

class SelectionDecksCallback implements ToggleListener {

    final SelectionScreen selectionScreen;

    SelectionDecksCallback(SelectionScreen enclosing) {
        this.selectionScreen = enclosing;
    }

    @Override
    public void onToggle(boolean toggled) {
        if (toggled) {
            this.selectionScreen.exit();
            SelectionScreen.getScreenManager().pushScreen(new DecksScreen());
        }
    }

    @Override
    public void onActivate() {
    }
}

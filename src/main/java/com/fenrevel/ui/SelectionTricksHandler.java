/*
 * Exits the selection screen and pushes a tricks screen built with no arguments on every toggle,
 * whether on or off. Activation does nothing.
 */
package com.fenrevel.ui;

import com.fenrevel.ui.engine.element.listener.ToggleListener;

class SelectionTricksHandler implements ToggleListener {

    final SelectionScreen selectionScreen;

    SelectionTricksHandler(SelectionScreen enclosing) {
        this.selectionScreen = enclosing;
    }

    @Override
    public void onToggle(boolean toggled) {
        this.selectionScreen.exit();
        SelectionScreen.getScreenManager().pushScreen(new TricksScreen());
    }

    @Override
    public void onActivate() {
    }
}

/*
 * On activation, goes back one screen through the screen manager; a press alone does nothing.
 */
package com.fenrevel.ui.engine.element;

import com.fenrevel.ui.engine.element.listener.ToggleListener;

class TopbarBackListener implements ToggleListener {
    final Topbar owner;

    TopbarBackListener(Topbar owner) {
        this.owner = owner;
    }

    @Override
    public void onActivate() {
    }

    @Override
    public void onToggle(boolean active) {
        if (active) {
            this.owner.screenManager.goBack();
        }

    }
}

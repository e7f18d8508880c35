/*
 * On refresh, rebuilds the screen's action area and then calls setTab with the tab already shown.
 */
package com.fenrevel.ui.multiplayer;

class TabReloadListener implements RefreshCallback {
    TabReloadListener(PlayerScreen screen) {
        this.screen = screen;
    }

    @Override
    public void refresh() {
        screen.rebuildActionArea();
        screen.setTab(screen.tab);
    }

    final PlayerScreen screen;
}

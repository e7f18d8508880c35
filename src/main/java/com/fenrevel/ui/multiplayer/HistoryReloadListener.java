/*
 * Refresh hook that rebuilds the screen's action area, then reapplies the current tab to redraw
 * it.
 */
package com.fenrevel.ui.multiplayer;

class HistoryReloadListener implements RefreshCallback {
    HistoryReloadListener(PlayerScreen screen) {
        this.screen = screen;
    }

    @Override
    public void refresh() {
        screen.rebuildActionArea();
        screen.setTab(screen.tab);
    }

    final PlayerScreen screen;
}

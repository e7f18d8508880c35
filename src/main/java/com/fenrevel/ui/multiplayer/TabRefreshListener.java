/*
 * Refresh hook that rebuilds the action area, then reapplies the current tab so its content is
 * drawn again.
 */
package com.fenrevel.ui.multiplayer;

class TabRefreshListener implements RefreshCallback {
    TabRefreshListener(PlayerScreen screen) {
        this.screen = screen;
    }

    @Override
    public void refresh() {
        screen.rebuildActionArea();
        screen.setTab(screen.tab);
    }

    final PlayerScreen screen;
}

/*
 * Single-method hook that the player screen's reload and refresh listeners implement to redraw it.
 */
package com.fenrevel.ui.multiplayer;

public interface RefreshCallback {
    void refresh();
}

/*
 * Phases of the player screen; animation callbacks switch it to TABSACTIVE or FULL_SCREEN_3D when
 * they finish.
 */
package com.fenrevel.ui.multiplayer;

enum ScreenState {
    TABSACTIVE,
    TRANSITION,
    FULL_SCREEN_3D,
    LOADING
}

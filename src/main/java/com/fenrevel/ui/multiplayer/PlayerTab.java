/*
 * The two tabs of the player screen, which several listeners check before they act.
 */
package com.fenrevel.ui.multiplayer;

enum PlayerTab {
    SEQUENCE,
    CHALLENGE_HISTORY
}

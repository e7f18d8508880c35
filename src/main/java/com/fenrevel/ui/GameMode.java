/*
 * Names three modes: single player and two multiplayer variants.
 */
package com.fenrevel.ui;

enum GameMode {
    SINGLEPLAYER,
    MULTI_CHALLENGE,
    MULTI_SEQUENCE
}

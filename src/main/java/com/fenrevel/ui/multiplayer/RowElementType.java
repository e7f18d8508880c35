package com.fenrevel.ui.multiplayer;

/**
 * Each constant's toString is the type key set on row elements and later looked up.
 */
enum RowElementType {
    TREND, // credit change
    CHALLENGER, // first player name
    CHALLENGED, // text "challenged"
    DEFENDER, // second player name
    RESULT, // text with the result
    AGE, // time since the challenge
    SELECTION // selection background
}

/*
 * Display states of a division row, as returned by DivisionEntry2.getState.
 */
package com.fenrevel.ui.multiplayer;

public enum EntryState {
    
    UPDATE_SEQUENCE,
    UPDATE_SEQUENCE_COUNTDOWN,
    REVENGE,
    CHALLENGE_COUNTDOWN,
    CHALLENGE;
    
}

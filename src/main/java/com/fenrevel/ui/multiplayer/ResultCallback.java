/*
 * Reports an operation's outcome as a success flag plus message text.
 */
package com.fenrevel.ui.multiplayer;

public interface ResultCallback {
    
    void onResult( boolean success, String message );
    
}

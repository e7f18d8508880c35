/*
 * Receives a network load's result: failure, or the received Message.
 */
package com.fenrevel.ui.multiplayer;

import com.prirevik.net.Message;

public interface LoadCallback {
    
    void onFailure();
    
    void onSuccess( Message msg );
    
}

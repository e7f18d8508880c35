/*
 * Callback receiving a message text together with its channel name.
 */
package com.fenrevel.util;

public interface MessageListener {
    public void onMessage(String channel, String message);
}

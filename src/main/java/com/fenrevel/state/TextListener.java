/*
 * Callback that receives one string; TextEventHub calls it on each broadcast.
 */
package com.fenrevel.state;

public interface TextListener {
    void onText(String text);
}

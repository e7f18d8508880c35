/*
 * Callback that receives one name string; TitleEventHub calls it from trickUnlocked.
 */
package com.fenrevel.state;

public interface TitleListener {
    void onTitle(String name);
}

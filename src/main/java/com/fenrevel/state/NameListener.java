/*
 * Single-method callback that receives a string name; NameEventHub calls it.
 */
package com.fenrevel.state;

public interface NameListener {
    void onName(String name);
}

/*
 * Receives a key, its previous and new int values, and a flag.
 */
package com.fenrevel.state;

public interface ChangeListener {
    void onChange(String key, int previousValue, int newValue, boolean remembered);
}

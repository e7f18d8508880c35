/*
 * Single-method callback that receives two ints; PairEventHub calls it on each broadcast.
 */
package com.fenrevel.state;

public interface PairListener {
    void onPair(int deck, int category);
}

/*
 * Broadcasts a deck and category int pair to every added PairListener, in insertion order.
 */
package com.fenrevel.state;

import java.util.LinkedList;
import java.util.List;

public class PairEventHub {

    private final List listeners = new LinkedList();

    /**
     * A listener added twice is stored twice and called twice per broadcast, and each
     * removeListener call drops only one copy.
     */
    public PairListener addListener(PairListener pairListener) {
        this.listeners.add(pairListener);
        return pairListener;
    }

    public void removeListener(PairListener pairListener) {
        this.listeners.remove(pairListener);
    }

    public void valueChanged(int deck, int category) {
        for (PairListener listener : (List<PairListener>)this.listeners) {
            listener.onPair(deck, category);
        }
    }
}

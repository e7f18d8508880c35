/*
 * Hands the name given to trickUnlocked to each added TitleListener in turn, in registration
 * order.
 */
package com.fenrevel.state;

import java.util.LinkedList;
import java.util.List;

public class TitleEventHub {

    private final List listeners = new LinkedList();

    public TitleListener addListener(TitleListener titleListener) {
        this.listeners.add(titleListener);
        return titleListener;
    }

    /**
     * Removing a listener that was never added leaves the list unchanged.
     */
    public void removeListener(TitleListener titleListener) {
        this.listeners.remove(titleListener);
    }

    public void trickUnlocked(String name) {
        for (TitleListener listener : (List<TitleListener>)this.listeners) {
            listener.onTitle(name);
        }
    }
}

/*
 * Keeps NameListeners in a linked list and passes each string given to purchasePending to all of
 * them, in registration order.
 */
package com.fenrevel.state;

import java.util.LinkedList;
import java.util.List;

public class NameEventHub {

    private final List listeners = new LinkedList();

    /**
     * Returns its argument so the caller can keep it for a later removeListener.
     */
    public NameListener addListener(NameListener nameListener) {
        this.listeners.add(nameListener);
        return nameListener;
    }

    public void removeListener(NameListener nameListener) {
        this.listeners.remove(nameListener);
    }

    public void purchasePending(String name) {
        for (NameListener listener : (List<NameListener>)this.listeners) {
            listener.onName(name);
        }
    }
}

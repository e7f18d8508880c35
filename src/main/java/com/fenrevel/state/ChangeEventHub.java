/*
 * Fans one change event (a key, its previous and new int values, and a boolean) out to every added
 * ChangeListener, in the order they were added.
 */
package com.fenrevel.state;

import java.util.LinkedList;
import java.util.List;

public class ChangeEventHub {

    private final List listeners = new LinkedList();

    public ChangeListener addListener(ChangeListener changeListener) {
        this.listeners.add(changeListener);
        return changeListener;
    }

    public void removeListener(ChangeListener changeListener) {
        this.listeners.remove(changeListener);
    }

    /**
     * A listener must not add or remove listeners while this loop runs, because the list's
     * iterator would throw ConcurrentModificationException.
     */
    public void trickChanged(String key, int previousValue, int newValue, boolean remembered) {
        for (ChangeListener listener : (List<ChangeListener>)this.listeners) {
            listener.onChange(key, previousValue, newValue, remembered);
        }
    }
}

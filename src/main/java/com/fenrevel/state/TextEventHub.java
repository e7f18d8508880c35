/*
 * Passes the string given to itemEquipped to each TextListener held in a linked list, in the order
 * they were added.
 */
package com.fenrevel.state;

import java.util.LinkedList;
import java.util.List;

/**
 * Each listener added is called on every broadcast until it is removed.
 */
public class TextEventHub {

    private final List listeners = new LinkedList();

    /**
     * Returns the same listener so the caller can keep it for a later removeListener.
     */
    public TextListener addListener(TextListener textListener) {
        this.listeners.add(textListener);
        return textListener;
    }

    public void removeListener(TextListener textListener) {
        this.listeners.remove(textListener);
    }

    public void itemEquipped(String text) {
        for (TextListener listener : (List<TextListener>)this.listeners) {
            listener.onText(text);
        }
    }
}

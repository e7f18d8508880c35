/*
 * Relays a DeckState and Category pair to every added ResultListener, calling them one by one in
 * the order added; the arguments pass through unchanged, even when null.
 */
package com.fenrevel.state;

import com.prirevik.protocol.messages.DeckState;
import com.fenrevel.deck.Category;

import java.util.LinkedList;
import java.util.List;

public class ResultEventHub {

    private final List listeners = new LinkedList();

    public ResultListener addListener(ResultListener resultListener) {
        this.listeners.add(resultListener);
        return resultListener;
    }

    public void removeListener(ResultListener resultListener) {
        this.listeners.remove(resultListener);
    }

    /**
     * If a listener throws, the loop stops and the listeners after it miss this event.
     */
    public void deckChanged(DeckState result, Category category) {
        for (ResultListener listener : (List<ResultListener>)this.listeners) {
            listener.onResult(result, category);
        }
    }
}

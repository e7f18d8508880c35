/*
 * Callback that receives a DeckState and a Category; ResultEventHub invokes it.
 */
package com.fenrevel.state;

import com.prirevik.protocol.messages.DeckState;
import com.fenrevel.deck.Category;

public interface ResultListener {
    void onResult(DeckState result, Category category);
}

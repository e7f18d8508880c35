package com.fenrevel.deck;

import com.prirevik.rhythm.TrickInfo;

/**
 * An item in the TRICK category together with its trick data.
 */
public class TrickItem extends Item {

    /**
     * Trick data for this item. The constructor leaves it null.
     */
    public TrickInfo effect;

    public TrickItem(String id) {
        super(id, Category.TRICK);
    }
}

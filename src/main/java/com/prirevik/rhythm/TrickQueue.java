/*
 * Holds the move list given to TrickSimulation.setQueue and keeps that same list object.
 */
package com.prirevik.rhythm;

import java.util.List;

class TrickQueue {
    private List items;

    public TrickQueue(List items) {
        this.items = items;
    }

}

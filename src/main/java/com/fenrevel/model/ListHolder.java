/*
 * Holds an untyped list; TierLoader appends one tournament stage to it per line.
 */
package com.fenrevel.model;

import java.util.ArrayList;
import java.util.List;

public class ListHolder {
    protected List items = new ArrayList();

    public List getItems() {
        return items;
    }
}

/*
 * Goal-point stats with one untyped list, entries, which TierLoader fills with trick objectives
 * from a ladder line.
 */
package com.fenrevel.model;

import java.util.ArrayList;
import java.util.List;

public class ListedStats extends IntStats {
    protected List entries = new ArrayList();

    public List getEntries() {
        return entries;
    }
}

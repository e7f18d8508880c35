/*
 * Goal-point stats with two untyped lists, tricks and tiers, which TierLoader fills with trick
 * objectives from a tournament line.
 */
package com.fenrevel.model;

import java.util.ArrayList;
import java.util.List;

public class DualListHolder extends IntStats {
    protected List tricks = new ArrayList();
    protected List tiers = new ArrayList();

    public List getTricks() {
        return tricks;
    }

    public List getTiers() {
        return tiers;
    }
}

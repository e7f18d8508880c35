/*
 * Stats plus a float weight, read from a survival line.
 */
package com.fenrevel.model;

public class FloatTrickData extends BaseStats {
    protected float weight;

    public float getWeight() {
        return weight;
    }
}

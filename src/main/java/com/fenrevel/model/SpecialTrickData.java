/*
 * Challenge-mode stats with a rating list plus an integer bonus.
 */
package com.fenrevel.model;

public class SpecialTrickData extends TrickStats {
    protected int bonus;

    public int getBonus() {
        return bonus;
    }
}

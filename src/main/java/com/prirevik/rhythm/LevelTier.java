package com.prirevik.rhythm;

/**
 * One level of a trick. TrickRegistry.addPhaseSeries fills the fields, 14 per trick.
 */
public class LevelTier {
    int frames;
    int score;
    int height;
    int mark;

    /**
     * The points a trick earns at this level, before ScoreCalculator's factors.
     */
    public int getPoints() {
        return score;
    }

    /** The XP a trick needs at this level before it can level up. */
    public int getXpRequired() {
        return height;
    }

    /** The cash price of this level. */
    public int getCashCost() {
        return frames;
    }

    /** The full gold price of this level. */
    public int getGoldCost() {
        return mark;
    }
}

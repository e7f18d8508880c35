/*
 * Turns a trick's base points into a weighted score and replays whole runs through Simulation.
 * computeScore and previewScore build a note id list with buildSequence, give it with the ratings
 * to a Simulation, and read back the total score or the fourth recorded max height. Simulation
 * calls scoreForRating for each completed trick. applyBonus separately derives a streak score with
 * optional random rounding.
 */
package com.prirevik.rhythm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Contains the math behind point calculations.
 */
public class ScoreCalculator {

    /**
     * Replays a run to compute the total score.
     */
    public static int computeScore(int H, int alpha, int a, int b, float scale, Map levelIndexes, List sequence) {
        // Capacity is the rating count, and buildSequence makes that many note ids; after this
        // swap and the one inside Simulation.setParameters the clock receives b, H, a, alpha in
        // that order.
        Simulation sim = new Simulation(sequence.size());
        // Note the reordering of the arguments.
        sim.setParameters(H, b, a, alpha);
        sim.setLevelIndexes(levelIndexes);
        sim.setNoteIds(buildSequence(levelIndexes, sequence.size()));
        sim.setRatings(sequence);
        sim.setTiming(scale, 1.0f);
        sim.simulate();
        return (int) (sim.getTotalScore() * 1.0f);
    }

    /**
     * Gets the multiplier recorded for the fourth trick of a fixed sample run.
     */
    public static float previewScore(int H, int alpha, int a, int b, float scale) {
        // Ids 41 and 43 have negative level indexes and are skipped, leaving eight candidates for
        // five slots; index 3 read at the end is the fourth completion's max height, or 0 if fewer
        // than four complete.
        Map levelIndexes = new HashMap();
        List sequence = new ArrayList();
        levelIndexes.put(Integer.valueOf(34), Integer.valueOf(4));
        levelIndexes.put(Integer.valueOf(35), Integer.valueOf(5));
        levelIndexes.put(Integer.valueOf(36), Integer.valueOf(4));
        levelIndexes.put(Integer.valueOf(37), Integer.valueOf(3));
        levelIndexes.put(Integer.valueOf(38), Integer.valueOf(2));
        levelIndexes.put(Integer.valueOf(39), Integer.valueOf(1));
        levelIndexes.put(Integer.valueOf(40), Integer.valueOf(0));
        levelIndexes.put(Integer.valueOf(41), Integer.valueOf(-1));
        levelIndexes.put(Integer.valueOf(42), Integer.valueOf(0));
        levelIndexes.put(Integer.valueOf(43), Integer.valueOf(-1));
        sequence.add(Rating.GOOD);
        sequence.add(Rating.GOOD);
        sequence.add(Rating.GOOD);
        sequence.add(Rating.GOOD);
        sequence.add(Rating.GOOD);
        Simulation sim = new Simulation(sequence.size());
        sim.setParameters(H, b, a, alpha);
        sim.setLevelIndexes(levelIndexes);
        sim.setNoteIds(buildSequence(levelIndexes, sequence.size()));
        sim.setRatings(sequence);
        sim.setTiming(scale, 1.0f);
        sim.simulate();
        return sim.getMultipliers()[3];
    }

    /**
     * Builds the note id sequence, picking the highest-scoring trick not yet used in the current round.
     */
    private static List buildSequence(Map levels, int capacity) {
        // seen holds ids picked in the current round. Each pass takes the eligible id with the
        // most points (a tie keeps the first met in map order) and inserts it at the front, so the
        // list ends in reverse pick order. When all eligible ids are seen, the pass adds nothing
        // and clears seen; with none eligible at all, each pass adds 0. Example: A worth 10, B
        // worth 6, capacity 3 gives [A, B, A].
        Set seen = new HashSet();
        ArrayList output = new ArrayList();
        while (output.size() < capacity) {
            Integer pick = null;
            int pickPoints = 0;
            for (Object item : levels.entrySet()) {
                Map.Entry entry = (Map.Entry) item;
                if (((Integer) entry.getValue()).intValue() < 0 || seen.contains(entry.getKey())) {
                    continue;
                }
                TrickInfo trickInfo = (TrickInfo) TrickRegistry.TRICKS_BY_ID.get(entry.getKey());
                LevelTier tier = (LevelTier) trickInfo.phases.get((Integer) entry.getValue());
                int randomPoints = tier.getPoints();
                if (pick == null || randomPoints > pickPoints) {
                    pick = (Integer) entry.getKey();
                    pickPoints = randomPoints;
                }
            }

            if (pick == null) {
                if (seen.isEmpty()) {
                    output.add(0, Integer.valueOf(0));
                } else {
                    seen.clear();
                }
            } else {
                output.add(0, pick);
                seen.add(pick);
            }
        }
        return output;
    }

    /**
     * Computes a score from points for the trick and other arguments.
     */
    public static int scoreForRating(int randomPoints, Integer comboCount, Rating rating, int offset, float maxHeight) {
        // The enum's ordinal equals getValue for every rating: BAD 0 up to EPIC 3.
        return computeWeighted(randomPoints, comboCount.intValue(), rating.ordinal(), offset, maxHeight);
    }

    /**
     * Multiplies the base trick score by factors for speed, difficulty, hit precision, and combo decay.
     */
    public static int computeWeighted(int randomPoints, int comboCount, int rating, int offset, float maxHeight) {
        // Truncated toward zero. Example: max height 1.5 gives a speed factor of about 2; with 10
        // points, GOOD (0.8), offset 1 (1.0) and combo 0 (1.0) the result is 16, and combo 1
        // multiplies by 0.7 for 11.
        return (int) (speedFactor(maxHeight) * randomPoints * difficultyMultiplier(rating) * ratingMultiplier(offset) * decayFactor(comboCount));
    }

    /**
     * Applies combo bonuses.
     */
    public static int applyBonus(int comboCount, int streakLength, int boostLevel, int boostPercent) {
        // Example: streak 3 (10), boost level 2 (2.0) and combo 1 (0.6) give 12 before any
        // percentage; streaks other than 1 to 3 give 0, which the boost leaves at 0.
        int score = (int) (streakPoints(streakLength) * levelBonus(boostLevel) * comboDecay(comboCount));
        if (boostPercent > 0) {
            // Score 10 with a boost of 25 gives 12.5, which becomes 12. It rises to 13 when
            // nextInt(100) returns less than 50, which happens 50 times in 100.
            float scoreBonus = score * (1f + boostPercent / 100.0f);
            score = (int) scoreBonus;
            if (new Random().nextInt(100) < (int) (scoreBonus % 1.0f * 100.0f)) {
                ++score;
            }
        }
        return score;
    }

    private static int streakPoints(int streakLength) {
        switch (streakLength) {
        case 1:
            return 5;
        case 2:
            return 8;
        case 3:
            return 10;
        default:
            return 0;
        }
    }

    private static float decayFactor(int comboCount) {
        return (float) Math.pow(0.7, comboCount);
    }

    private static float ratingMultiplier(int offset) {
        // Offsets 0 to 8 map to rising factors; any other value, negative or above 8, gets 5.0.
        switch (offset) {
        case 0:
            return 0.75f;
        case 1:
            return 1.0f;
        case 2:
            return 1.25f;
        case 3:
            return 1.75f;
        case 4:
            return 2.3f;
        case 5:
            return 3.0f;
        case 6:
            return 3.5f;
        case 7:
            return 4.0f;
        case 8:
            return 4.5f;
        default:
            return 5.0f;
        }
    }

    static float speedFactor(float maxHeight) {
        // Zero at height 1.4 and up 0.25 per 0.0125 above it, so 1.45 gives 1.0; lower heights
        // give a negative factor.
        return (maxHeight - 1.4f) / 0.0125f * 0.25f;
    }

    private static float comboDecay(int comboCount) {
        return (float) Math.pow(0.6, comboCount);
    }

    private static float levelBonus(int level) {
        return level * 0.5f + 1.0f;
    }

    private static float difficultyMultiplier(int rating) {
        float modifier;
        switch (rating) {
        case 1:
            modifier = 0.8f;
            break;
        case 2:
            modifier = 1.0f;
            break;
        case 3:
            modifier = 1.3f;
            break;
        default:
            modifier = 0.2f;
        }
        return modifier;
    }
}

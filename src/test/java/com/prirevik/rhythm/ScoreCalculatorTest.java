package com.prirevik.rhythm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ScoreCalculatorTest {

    private static Map levels(int... idAndLevel) {
        Map levels = new HashMap();
        for (int i = 0; i < idAndLevel.length; i += 2) {
            levels.put(idAndLevel[i], idAndLevel[i + 1]);
        }
        return levels;
    }

    private static List ratings(Rating rating, int n) {
        return new ArrayList(Collections.nCopies(n, rating));
    }

    /** The goal score as the selection and results screens ask for it. */
    @Test
    public void goalScoreOfAChallenge() {
        int good = ScoreCalculator.computeScore(0, 0, 0, 0, 2f, levels(34, 3, 35, 5, 36, 0), ratings(Rating.GOOD, 5));
        assertTrue(good > 0);
        // The same challenge is scored the same each time (screens recompute it).
        assertEquals(good, ScoreCalculator.computeScore(0, 0, 0, 0, 2f, levels(34, 3, 35, 5, 36, 0), ratings(Rating.GOOD, 5)));
        // Better ratings and better stats raise the goal.
        assertTrue(ScoreCalculator.computeScore(0, 0, 0, 0, 2f, levels(34, 3, 35, 5, 36, 0), ratings(Rating.EPIC, 5)) > good);
        assertTrue(ScoreCalculator.computeScore(50, 50, 50, 50, 2f, levels(34, 3, 35, 5, 36, 0), ratings(Rating.GOOD, 5)) > good);
    }

    @Test
    public void tierPointsChooseTheTricksAndRepeatsDecay() {
        // The second landing scores 0.7 as much when it repeats the trick as when a trick of the
        // same tier (34 and 35 at level 3) is fresh.
        int once = ScoreCalculator.computeScore(0, 0, 0, 0, 2f, levels(34, 3), ratings(Rating.GOOD, 2));
        int repeated = ScoreCalculator.computeScore(0, 0, 0, 0, 2f, levels(34, 3), ratings(Rating.GOOD, 3));
        int fresh = ScoreCalculator.computeScore(0, 0, 0, 0, 2f, levels(34, 3, 35, 3), ratings(Rating.GOOD, 3));
        assertTrue(once > 0);
        assertEquals(0.7, (repeated - once) / (double) (fresh - once), 0.01);
        // A higher tier scores more; a negative level leaves the trick out, so nothing scores.
        assertTrue(ScoreCalculator.computeScore(0, 0, 0, 0, 2f, levels(34, 6), ratings(Rating.GOOD, 2)) > once);
        assertEquals(0, ScoreCalculator.computeScore(0, 0, 0, 0, 2f, levels(34, -1, 35, -1), ratings(Rating.GOOD, 3)));
        assertEquals(0, ScoreCalculator.computeScore(0, 0, 0, 0, 2f, new HashMap(), ratings(Rating.EPIC, 3)));
    }

    /** The height shown by StatsBox and TricksScreen for the player's stats. */
    @Test
    public void previewFollowsTheStats() {
        float base = ScoreCalculator.previewScore(0, 0, 0, 0, 2f);
        assertEquals(2.02f, base, 0.01f);
        assertTrue(ScoreCalculator.previewScore(0, 0, 100, 0, 2f) > base);
        assertTrue(ScoreCalculator.previewScore(100, 0, 0, 0, 2f) > base);
    }

    @Test
    public void pointRules() {
        // The worked example of computeWeighted: height 1.5, 100 points, GOOD, offset 1, no combo.
        assertEquals(160, ScoreCalculator.scoreForRating(100, 0, Rating.GOOD, 1, 1.5f));
        assertEquals(260, ScoreCalculator.scoreForRating(100, 0, Rating.EPIC, 1, 1.5f));
        assertEquals(112, ScoreCalculator.scoreForRating(100, 1, Rating.GOOD, 1, 1.5f));
        assertEquals(800, ScoreCalculator.scoreForRating(100, 0, Rating.GOOD, 9, 1.5f));
        assertEquals(40, ScoreCalculator.scoreForRating(100, 0, Rating.BAD, 1, 1.5f));
        // Streak points 5/8/10 times the level bonus and 0.6^combo; other streaks earn nothing.
        assertEquals(20, ScoreCalculator.applyBonus(0, 3, 2, 0));
        assertEquals(4, ScoreCalculator.applyBonus(1, 2, 0, 0));
        assertEquals(0, ScoreCalculator.applyBonus(0, 4, 2, 0));
        int boosted = ScoreCalculator.applyBonus(0, 3, 0, 25);
        assertTrue(boosted == 12 || boosted == 13);
    }
}

/*
 * Turns trick statistics, level and challenge type into integer power and bonus scores.
 * computePower adds a stats-driven trick power to getChallengeBonus, while sumRareBonus and
 * sumGoodBonus filter a trick list by rating and scale each trick through getMultiplier. All
 * methods are static and keep no state, and each fractional step is floored or truncated to int.
 */
package com.fenrevel.util;

import com.prirevik.rhythm.Rating;
import com.fenrevel.model.BaseStats;
import com.fenrevel.model.ChallengeType;
import com.fenrevel.model.SpecialTrickData;
import com.fenrevel.model.TrickData;
import com.fenrevel.model.TrickStats;

import java.util.List;

public class BonusCalculator {
    /**
     * Unboxes and adds each argument, so no arguments gives 0 and a null element throws
     * NullPointerException on unboxing.
     */
    public static int sum(Integer ... integers) {
        int sum = 0;
        for (Integer val : integers) {
            sum += val;
        }
        return sum;
    }

    public static int computePower(BaseStats trick, int level, int baseTrickPower, ChallengeType challengeType) {

        int points = trick.getPoints();
        int bonus = 0;

        // The special bonus only raises points, and points are read only in the TrickStats branch
        // below.
        if(trick instanceof SpecialTrickData) {
            bonus = ((SpecialTrickData)trick).getBonus();
            points += bonus;
        }

        int trickPower = baseTrickPower;
        if(trick instanceof TrickStats) {
            // Only the speed term is scaled by level / 4; e.g. points 10, misses 2, speed 3, level
            // 8 gives floor(3.4)=3 plus floor(5.1)=5 times 2, so 10*13 = 130 plus baseTrickPower.
            trickPower = (int)(points * ((int)com.jme3.math.FastMath.floor(trick.getMisses() * 1.7f) + (int)com.jme3.math.FastMath.floor(trick.getSpeed() * 1.7f) * (level / 4f)) + baseTrickPower);
        }

        //bonus from accuracy with power cap ON
        bonus = getChallengeBonus(trick.getCount(), trick.getAccuracy(), level, challengeType, true);

        // bonus now holds the challenge bonus; the special bonus read earlier was overwritten.
        return bonus + trickPower;
    }

    public static int sumRareBonus(int pointsFour, float ratio4, int level, boolean tutorial, List<TrickData> trickDatas) {
        int sum = 0;
        // Tutorial runs return a flat 20 without looking at the list.
        if (tutorial) {
            sum = 20;
        } else {
            //sum all perfect and epic tricks
            for (TrickData td : trickDatas) {
                if (td.getDifficulty() == Rating.PERFECT || td.getDifficulty() == Rating.EPIC) {
                    float val = getMultiplier(td);
                    int base = (int)com.jme3.math.FastMath.floor(pointsFour * val);
                    // e.g. pointsFour 100, ratio4 10, level 8 and penalty 540 give val 1.2, base
                    // 120 and floor(12)*2 = 24, adding 144.
                    sum = (int)com.jme3.math.FastMath.floor((int)com.jme3.math.FastMath.floor(val * ratio4) * (level / 4f) + base) + sum;
                }
            }
        }
        return sum;
    }

    public static int sumGoodBonus(int pointsFour, float ratio4, int level, boolean tutorial, List<TrickData> trickDatas) {
        int sum = 0;
        if (tutorial) {
            sum = 20;
        } else {
            //sum all good tricks
            for (TrickData td : trickDatas) {
                // Only GOOD ratings count here; PERFECT and EPIC go through the same formula in
                // sumRareBonus.
                if (td.getDifficulty() == Rating.GOOD) {
                    float val = getMultiplier(td);
                    int base = (int)com.jme3.math.FastMath.floor(pointsFour * val);
                    sum = (int)com.jme3.math.FastMath.floor((int)com.jme3.math.FastMath.floor(val * ratio4) * (level / 4f) + base) + sum;
                }
            }
        }
        return sum;
    }


    public static int getChallengeBonus(int points, float ratio, int level, ChallengeType challengeType, boolean powerUpCapEnabled) {
        //bonus from accuracy
        int bonus;
        if(challengeType == ChallengeType.TUTORIAL) {
            bonus = 25;
        } else if(challengeType == ChallengeType.MULTI_CHALLENGE) {
            // computePower always passes true, so multi-challenge power gets 100.
            bonus = (powerUpCapEnabled)? 100 : 0;
        } else {
            // The cast truncates; e.g. points 50, ratio 0.8, level 10 gives 50 + 2.0 = 52.
            bonus = (int)(points + ratio * (level / 4f));
        }

        return bonus;
    }

    private static float getMultiplier(TrickData td) {
        float val = 0.75f;
        // Penalties must match exactly: 400 falls through to the 0.75 default, while anything from
        // 1260 up gets 3.
        if (td.getPenalty() == 360) {
            val = 1f;
        } else if (td.getPenalty() == 540) {
            val = 1.2f;
        } else if (td.getPenalty() == 720) {
            val = 1.4f;
        } else if (td.getPenalty() == 900) {
            val = 1.7f;
        } else if (td.getPenalty() == 1080) {
            val = 2f;
        } else if (td.getPenalty() >= 1260) {
            val = 3f;
        }
        return val;
    }
}

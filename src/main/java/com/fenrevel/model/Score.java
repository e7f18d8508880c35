/*
 * Holds a score split into six integer parts. add sums another score into this one part by part,
 * and getTotal adds all six together.
 */
package com.fenrevel.model;

public class Score {

    /**
     * Static counters shared by every Score in the process; neither add nor getTotal reads or
     * changes them.
     */
    public static int totalPerfects = 0;
    public static int totalGoods = 0;
    public static int totalCombos = 0;
    public static int totalMisses = 0;
    public static int totalBails = 0;
    public static int totalSessions = 0;

    public int styleScore;
    public int trickScore;
    public int credScore;
    public int bonusScore;
    public int comboScore;
    public int penaltyScore;
    
    public void add(Score score) {
        styleScore += score.styleScore;
        trickScore += score.trickScore;
        credScore += score.credScore;
        bonusScore += score.bonusScore;
        comboScore += score.comboScore;
        penaltyScore += score.penaltyScore;
    }
    
    /**
     * penaltyScore is added like the other parts, so it lowers the total only when it is negative;
     * for example, parts 100, 50, 0, 0, 20 and -30 give 140.
     */
    public int getTotal() {
        return styleScore + trickScore + credScore + bonusScore + comboScore + penaltyScore;
    }
}

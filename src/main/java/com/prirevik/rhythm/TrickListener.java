/*
 * Callbacks that TrickSimulation sends to each added listener on pushes, tricks, and the start and
 * end of airtime.
 */
package com.prirevik.rhythm;

public interface TrickListener {
    void onTrick(HitResult timing, int score, float multPlus, String trickName, boolean isBonus);

    void onPushUp(HitResult timing, float mult);

    void onPushDown(HitResult timing, float accuracy);

    void onAirtime(float mult, String trickName, int score);

    void onComplete();
}

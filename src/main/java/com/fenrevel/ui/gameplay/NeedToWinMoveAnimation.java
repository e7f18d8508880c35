package com.fenrevel.ui.gameplay;

import com.jme3.math.Vector3f;
import com.fenrevel.ui.engine.animation.FloatTween;

class NeedToWinMoveAnimation
extends FloatTween {
    final NeedToWinMeter meter;
    private final Vector3f fromStart;
    private final Vector3f toStart;
    private final Vector3f fromEnd;
    private final Vector3f toEnd;

    NeedToWinMoveAnimation(NeedToWinMeter needToWinMeter, float from, float to, float duration, float delay, Vector3f fromStart, Vector3f toStart, Vector3f fromEnd, Vector3f toEnd) {
        this.meter = needToWinMeter;
        this.fromStart = fromStart;
        this.toStart = toStart;
        this.fromEnd = fromEnd;
        this.toEnd = toEnd;
        super(from, to, duration, delay);
    }

    @Override
    public void applyValue(float value) {
        // Each axis is interpolated linearly, with value 0 at the from vector and 1 at the to
        // vector. For example, i from 10 to 30 at value 0.25 gives 15. Both nodes move in step.
        this.meter.currentScoreNode.c(this.fromStart.i + (this.toStart.i - this.fromStart.i) * value, this.fromStart.j + (this.toStart.j - this.fromStart.j) * value, this.fromStart.k + (this.toStart.k - this.fromStart.k) * value);
        this.meter.goalScoreNode.c(this.fromEnd.i + (this.toEnd.i - this.fromEnd.i) * value, this.fromEnd.j + (this.toEnd.j - this.fromEnd.j) * value, this.fromEnd.k + (this.toEnd.k - this.fromEnd.k) * value);
    }
}

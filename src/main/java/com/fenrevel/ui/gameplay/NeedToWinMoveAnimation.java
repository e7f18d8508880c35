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
        super(from, to, duration, delay);
        this.meter = needToWinMeter;
        this.fromStart = fromStart;
        this.toStart = toStart;
        this.fromEnd = fromEnd;
        this.toEnd = toEnd;
    }

    @Override
    public void applyValue(float value) {
        // Each axis is interpolated linearly, with value 0 at the from vector and 1 at the to
        // vector. For example, x from 10 to 30 at value 0.25 gives 15. Both nodes move in step.
        this.meter.currentScoreNode.setLocalTranslation(this.fromStart.x + (this.toStart.x - this.fromStart.x) * value, this.fromStart.y + (this.toStart.y - this.fromStart.y) * value, this.fromStart.z + (this.toStart.z - this.fromStart.z) * value);
        this.meter.goalScoreNode.setLocalTranslation(this.fromEnd.x + (this.toEnd.x - this.fromEnd.x) * value, this.fromEnd.y + (this.toEnd.y - this.fromEnd.y) * value, this.fromEnd.z + (this.toEnd.z - this.fromEnd.z) * value);
    }
}

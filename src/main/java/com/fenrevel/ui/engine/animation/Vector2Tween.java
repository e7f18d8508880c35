/*
 * Tween that moves a Vector2f from start to end, using smootherstep easing by default. After Tween
 * advances progress, update recomputes current.
 */
package com.fenrevel.ui.engine.animation;

import com.jme3.math.Vector2f;
import com.fenrevel.ui.engine.Easing;

public class Vector2Tween extends Tween {

    protected Vector2f current;

    private Vector2f start;

    private Vector2f end;

    public Vector2Tween(float duration, float delay, Vector2f start, Vector2f end) {
        super(duration, delay);
        this.start = start;
        this.end = end;
        this.setEasing(Easing.SMOOTHERSTEP);
    }

    public Vector2Tween(float duration, Vector2f start, Vector2f end) {
        this(duration, 0, start, end);
    }

    @Override
    public void resetProgress() {
        super.resetProgress();

        current = start;
    }

    public void update(float delta) {
        super.update(delta);

        // Before the delay passes, progress is still 0 and current equals start. With start (0,0),
        // end (10,4) and progress 0.5, current is (5,2).
        current = start.add(end.subtract(start).mult(progress));
    }
}

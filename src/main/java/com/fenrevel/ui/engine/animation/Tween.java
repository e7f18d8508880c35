/*
 * Time-based animation base. update adds each delta to elapsed, capped at delay + duration, and
 * once elapsed reaches delay it sets progress to the easing of the elapsed fraction of duration.
 * isFinished is true when elapsed hits the cap or after finish(), and then update calls onFinish
 * and each CompletionListener in order.
 */
package com.fenrevel.ui.engine.animation;

import com.fenrevel.ui.engine.Easing;

import java.util.ArrayList;
import java.util.List;

public class Tween implements Animation {

    protected float duration;

    protected float elapsed = 0;

    protected float progress;

    private boolean finished;

    private List<CompletionListener> listeners = new ArrayList<CompletionListener>();

    protected float delay = 0.0f;

    protected Easing easing = Easing.POWER_IN_OUT_2;

    public Tween(float duration, float delay) {
        this.duration = duration;
        this.delay = delay;
    }

    public void resetProgress() {
        progress = 0.0f;
    }

    public void update(float delta) {
        float prev = elapsed;

        elapsed += delta;
        // The cap makes elapsed equal duration + delay exactly, which the == test in isFinished
        // relies on. For example, with duration 1, delay 0.5 and two deltas of 0.9, elapsed goes
        // to 0.9 and then to 1.5 instead of 1.8.
        elapsed = Math.min(duration + delay, elapsed);

        // the tween starts once the delay has been passed
        if (prev <= delay && elapsed > delay) {
            // Called on the single update that crosses the delay, so subclasses can set their
            // starting state there.
            resetProgress();
        }

        if (elapsed >= delay) {
            progress = easing.ease((elapsed - delay) / duration);
        }

        // This holds on every update while finished, so onFinish and the listeners run again on
        // each later update call.
        if (isFinished()) {
            onFinish();

            for (CompletionListener l : listeners) {
                l.onComplete();
            }
        }
    }

    public boolean isFinished() {
        return finished || elapsed == (duration + delay);
    }

    public void onFinish() {
    }

    public void addListener(CompletionListener l) {
        listeners.add(l);
    }

    public void setEasing(Easing easing) {
        this.easing = easing;
    }

    /**
     * Forces isFinished to true; onFinish and the listeners run on the next update.
     */
    public void finish() {
        finished = true;
    }
}

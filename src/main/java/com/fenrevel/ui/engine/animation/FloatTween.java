/*
 * Tween that turns eased progress into a float between a start and an end value and passes it to
 * applyValue, which subclasses use to move something.
 */
package com.fenrevel.ui.engine.animation;

public abstract class FloatTween extends Tween {

    protected float value;

    private float startValue;

    private float endValue;

    public FloatTween(float duration, float delay, float startValue, float endValue) {
        super(duration, delay);
        this.startValue = startValue;
        this.endValue = endValue;
    }
    public FloatTween(float duration, float startValue, float endValue) {
        this(duration, 0, startValue, endValue);
    }

    @Override
    public void resetProgress() {
        super.resetProgress();

        // Runs on the update that crosses the delay, so value starts from startValue.
        value = startValue;
    }

    public void update(float delta) {
        super.update(delta);

        // Skips applying while still in the delay or once finished, because Tween.update has
        // already called onFinish to apply the finishing frame.
        if (!isFinished() && elapsed > delay) {
            value = startValue + (endValue - startValue) * progress;

            applyValue(value);
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();

        // Uses the last progress, so with start 0, end 100 and progress 1 the applied value is
        // 100.
        value = startValue + (endValue - startValue) * progress;

        applyValue(value);
    }

    public abstract void applyValue(float value);
}

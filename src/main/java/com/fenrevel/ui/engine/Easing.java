/*
 * Base for easing curves that map a progress fraction to an eased fraction, with shared ready-made
 * instances. Tween calls ease on each update, and interpolate blends two floats through a curve.
 */
package com.fenrevel.ui.engine;

public abstract class Easing {
    public static final Easing LINEAR = new LinearEasing();
    public static final Easing SMOOTHERSTEP = new SmootherstepEasing();
    public static final PowerInOut POWER_IN_OUT_2 = new PowerInOut(2);
    public static final PowerIn POWER_IN_2 = new PowerIn(2);
    public static final PowerOut POWER_OUT_2 = new PowerOut(2);
    public static final PowerInOut POWER_IN_OUT_3 = new PowerInOut(3);
    public static final PowerIn POWER_IN_3 = new PowerIn(3);
    public static final PowerOut POWER_OUT_3 = new PowerOut(3);
    public static final PowerInOut POWER_IN_OUT_4 = new PowerInOut(4);
    public static final PowerIn POWER_IN_4 = new PowerIn(4);
    public static final PowerOut POWER_OUT_4 = new PowerOut(4);
    public static final PowerInOut POWER_IN_OUT_5 = new PowerInOut(5);
    public static final PowerIn POWER_IN_5 = new PowerIn(5);
    public static final PowerOut POWER_OUT_5 = new PowerOut(5);
    public static final Easing SINE_IN_OUT = new SineInOutEasing();
    /**
     * SineOutEasing computes 1 - cos(πx/2), which starts slowly: at x = 0.5 it gives about 0.29.
     */
    public static final Easing SINE_IN = new SineOutEasing();
    public static final Easing SINE_OUT = new EaseOutSine();
    public static final Easing EXPO_IN_OUT_10 = new ExponentialInOut(2f, 10f);
    public static final Easing EXPO_IN_10 = new ExponentialIn(2f, 10f);
    public static final Easing EXPO_OUT_10 = new ExponentialOut(2f, 10f);
    public static final Easing EXPO_IN_OUT_5 = new ExponentialInOut(2f, 5f);
    public static final Easing EXPO_IN_5 = new ExponentialIn(2f, 5f);
    public static final Easing EXPO_OUT_5 = new ExponentialOut(2f, 5f);
    public static final Easing CIRCLE_IN_OUT = new EaseInOutCircle();
    public static final Easing CIRCLE_IN = new EaseInCircle();
    public static final Easing CIRCLE_OUT = new EaseOutCircle();

    public static final ElasticInOut ELASTIC_IN_OUT = new ElasticInOut(2f, 10f);
    /**
     * These declarations compile only because ElasticIn and ElasticOut are subclasses of
     * ElasticInOut, so the fields are typed as ElasticInOut.
     */
    public static final ElasticInOut ELASTIC_IN = new ElasticIn(2f, 10f);
    public static final ElasticInOut ELASTIC_OUT = new ElasticOut(2f, 10f);

    public static final Easing BACK_IN_OUT = new BackInOut(1.5f);
    public static final Easing BACK_IN = new BackIn(2f);
    public static final Easing BACK_OUT = new BackOut(2f);

    public static final Easing BOUNCE_IN_OUT = new EaseInOutBounce(4);
    public static final Easing BOUNCE_IN = new EaseInBounce(4);
    public static final Easing BOUNCE_OUT = new EaseOutBounce(4);

    /**
     * Tween passes the fraction of duration elapsed after the delay, from 0 to 1, because it caps
     * elapsed at delay + duration.
     */
    public abstract float ease(float x);

    /**
     * Eases x, then blends the two values. With LINEAR, left 10, right 20 and x 0.25, this gives
     * 10 + 0.25 * 10 = 12.5. An eased value below 0 or above 1 lands outside the left–right range.
     */
    public float interpolate(float left, float right, float x) {
        float eased = ease(x);

        return left + eased * (right - left);
    }
}

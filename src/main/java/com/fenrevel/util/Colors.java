/*
 * Named colours built from 0–255 channel values divided by 255, plus a mapping from a Rating to
 * its colour. Each call returns a new ColorRGBA, so changing one result, as forRating does with
 * alpha, does not affect others.
 */
package com.fenrevel.util;

import com.jme3.math.ColorRGBA;
import com.prirevik.rhythm.Rating;

public class Colors {
    public static ColorRGBA white() {
        // The f suffix makes this float division, giving channels from 0 to 1; for example, 163 /
        // 255.f is about 0.639, while 163 / 255 in int arithmetic would be 0.
        return new ColorRGBA(255 / 255.f, 255 / 255.f, 255 / 255.f, 1);
    }

    public static ColorRGBA lime() {
        return new ColorRGBA(163 / 255.f, 224 / 255.f, 35 / 255.f, 1);
    }

    public static ColorRGBA gold() {
        return new ColorRGBA(243 / 255.f, 205 / 255.f, 82 / 255.f, 1);
    }

    public static ColorRGBA red() {
        return new ColorRGBA(246 / 255.f, 62 / 255.f, 71 / 255.f, 1);
    }

    public static ColorRGBA skyBlue() {
        return new ColorRGBA(177 / 255.f, 242 / 255.f, 255 / 255.f, 1);
    }

    public static ColorRGBA amber() {
        return new ColorRGBA(255 / 255.f, 209 / 255.f, 1 / 255.f, 1);
    }

    public static ColorRGBA sand() {
        return new ColorRGBA(250 / 255.f, 210 / 255.f, 100 / 255.f, 1);
    }

    public static ColorRGBA gray() {
        return new ColorRGBA(188 / 255.f, 188 / 255.f, 188 / 255.f, 1);
    }

    public static ColorRGBA lavender() {
        return new ColorRGBA(216 / 255.f, 166 / 255.f, 255 / 255.f, 1);
    }

    public static ColorRGBA forRating(Rating rating) {
        return forRating(rating, 1.0f);
    }
    public static ColorRGBA forRating(Rating rating, float alpha) {
        ColorRGBA color;
        // A null rating gives white, because switching on a null enum would throw a
        // NullPointerException.
        if (rating == null) {
            color = white();
        } else {
            switch (rating) {
                case BAD:
                    color = ratingBad();
                    break;
                case GOOD:
                    color = ratingGood();
                    break;
                case PERFECT:
                    color = ratingPerfect();
                    break;
                case EPIC:
                    color = ratingEpic();
                    break;
                // Any other Rating constant falls back to the bad colour.
                default:
                    color = ratingBad();
                    break;
            }
        }
        // Alpha is set on a fresh copy, so forRating(GOOD, 0.5f) gives the good colour at half
        // opacity without changing later calls.
        color.a = alpha;
        return color;
    }

    public static ColorRGBA ratingEpic() {
        // A green or blue value of 1 is the same as 255 / 255.
        return new ColorRGBA(181 / 255.f, 1, 1, 1);
    }

    public static ColorRGBA ratingPerfect() {
        return new ColorRGBA(140 / 255.f, 198 / 255.f, 26f / 255.f, 1);
    }

    public static ColorRGBA ratingGood() {
        return new ColorRGBA(223 / 255.f, 132 / 255.f, 15 / 255.f, 1);
    }

    /**
     * Uses the same channel values as red().
     */
    public static ColorRGBA ratingBad() {
        return new ColorRGBA(246 / 255.f, 62f / 255.f, 71f / 255.f, 1);
    }

}

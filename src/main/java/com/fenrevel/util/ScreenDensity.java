/*
 * Defines three screen density presets, each holding a reference DPI and a layout size scaled from
 * the xhdpi values, and lists them in DENSITIES.
 */
package com.fenrevel.util;

import java.util.ArrayList;
import java.util.List;

public class ScreenDensity {
    public static final ScreenDensity XHDPI = new ScreenDensity("xhdpi", 320, 1135, 680);
    /**
     * XHDPI must be declared first because these read its fields; 240 / 320f = 0.75, giving height
     * 851.25 and width 510.
     */
    public static final ScreenDensity HDPI = new ScreenDensity("hdpi",240, (240 / XHDPI.referenceWidth) * XHDPI.height, (240 / XHDPI.referenceWidth) * XHDPI.width);
    public static final ScreenDensity MDPI = new ScreenDensity("mdpi",160, (160 / XHDPI.referenceWidth) * XHDPI.height, (160 / XHDPI.referenceWidth) * XHDPI.width);

    public final String name;
    public final float referenceWidth, height, width;

    public static final List<ScreenDensity> DENSITIES = new ArrayList<ScreenDensity>();

    static {
        //ordered from lowest to highest density
        DENSITIES.add(MDPI);
        DENSITIES.add(HDPI);
        DENSITIES.add(XHDPI);
    }

    public ScreenDensity(String name, float referenceWidth, float height, float width) {
        this.name = name;
        this.referenceWidth = referenceWidth;
        this.height = height;
        this.width = width;
    }
}

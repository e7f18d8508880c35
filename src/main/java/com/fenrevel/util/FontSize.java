/*
 * Font sizes that FontFactory maps to 10, 16, 24 and 34 pixels.
 */
package com.fenrevel.util;

public enum FontSize {
    SMALL,
    MEDIUM,
    LARGE,
    XLARGE
}

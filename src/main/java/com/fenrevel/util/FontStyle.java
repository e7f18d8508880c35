/*
 * Chooses the shadow (DEFAULT) or outline font file in FontFactory.
 */
package com.fenrevel.util;

public enum FontStyle {
    DEFAULT,
    OUTLINE
}

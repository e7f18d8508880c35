/*
 * Loads a resource bundle. If it is properties-based, it is wrapped so its values are re-decoded
 * as UTF-8; other kinds of bundle are returned unchanged.
 */
package com.fenrevel.util;

import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public abstract class Bundles {

    public final static ResourceBundle getBundle(final String name, Locale locale) {
        return wrapUtf8(ResourceBundle.getBundle(name, locale));
    }

    private static ResourceBundle wrapUtf8(ResourceBundle source) {
        if ((source instanceof PropertyResourceBundle)) {
            return new Utf8ResourceBundle((PropertyResourceBundle) source);
        } else {
            return source;
        }
    }
}

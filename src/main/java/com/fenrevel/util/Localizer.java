/*
 * Looks up localized strings in several resource bundles using one locale. Every lookup goes
 * through lookupString, which returns a fallback when the key is missing; the fallback is usually
 * the key itself. The format variants pass the result to String.format. findUiKey does the reverse
 * lookup over the UI bundle. itemName picks deck or trick naming from the item's category.
 */
package com.fenrevel.util;

import com.fenrevel.deck.Item;
import com.fenrevel.deck.TrickItem;

import java.util.Collections;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Localizer {
    /**
     * Captured once when the class loads, so later changes to the default locale are not picked
     * up.
     */
    private static Locale locale = Locale.getDefault();

    public static String uiString(String key) {
        return lookupString("com.fenrevel.utils.localization.ui", key, locale, key);
    }

    public static String uiString(String key, Object[] args) {
        return uiFormat(key, args);
    }

    public static String uiFormat(String key, Object... args) {
        return String.format(lookupString("com.fenrevel.utils.localization.ui", key, locale, key), args);
    }

    public static String findUiKey(String value) {
        ResourceBundle bundle = Bundles.getBundle("com.fenrevel.utils.localization.ui", locale);

        for (String key : Collections.list(bundle.getKeys())) {
            // Compares against localized text, so when values repeat the first matching key found
            // wins; no match returns the empty string.
            if (uiString(key).equals(value)) {
                return key;
            }
        }

        return "";
    }

    public static String lookupString(String bundleName, String key, Locale loc, String defaultValue) {
        String returnValue = defaultValue;

        ResourceBundle bundle = Bundles.getBundle(bundleName, loc);

        try {
            // The string is interned so equal bundle strings share one instance; a missing key
            // keeps the default value.
            returnValue = bundle.getString(key).intern();
        } catch (MissingResourceException e) {
        }

        return returnValue;
    }

    public static String notifString(String key) {
        return lookupString("com.fenrevel.utils.localization.notifs", key, locale, key);
    }

    public static String notifFormat(String key, Object... args) {
        return String.format(lookupString("com.fenrevel.utils.localization.notifs", key, locale, key), args);
    }

    public static String deckName(String key) {
        return lookupString("com.fenrevel.utils.localization.decks", key, locale, key);
    }

    public static String trickString(String key) {
        return lookupString("com.fenrevel.utils.localization.tricks", key, locale, key);
    }

    public static String dialogString(String key) {
        return lookupString("com.fenrevel.utils.localization.dialogs", key, locale, key);
    }

    public static String trickName(String name, int addCount) {
        String trickName = lookupString("com.fenrevel.utils.localization.tricks", "NAME_" + name, locale, name + addCount + "wrong");
        // When addCount is above zero, the TRICK_NAME_FORMAT pattern gets the name and the count,
        // e.g. the name and 2; at zero the plain name is returned. A missing key falls back to the
        // name, the count and "wrong".
        return addCount > 0 ? String.format(lookupString("com.fenrevel.utils.localization.tricks", "TRICK_NAME_FORMAT", locale, name + addCount + "wrong"), new Object[]{trickName, addCount}) : trickName;
    }

    public static String itemName(Item item) {
        String s;
        switch(item.category) {
            case DECK:
                s = deckName(item.name);
                break;
            case TRICK:
                s = trickName(((TrickItem)item).effect.getName(), 0);
                break;
            // Categories other than DECK and TRICK give null, so callers must allow for a null
            // name.
            default:
                s = null;
        }

        return s;
    }
}

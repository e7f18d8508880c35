/*
 * Holds the single key APP_BOOTS; PreferenceManager stores it under its enum name.
 */
package com.prirevik.promoter.prefs;

public enum PrefKey {
	APP_BOOTS
}

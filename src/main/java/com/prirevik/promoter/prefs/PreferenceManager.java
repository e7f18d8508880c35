/*
 * Wraps one named SharedPreferences file opened in multi-process mode, keyed by PrefKey names. A
 * single editor created in the constructor is reused, and getInt returns the fallback for an
 * absent key.
 */
package com.prirevik.promoter.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.logging.Logger;

public class PreferenceManager {
	private static final Logger logger = Logger.getLogger(PreferenceManager.class.getSimpleName());

	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	public PreferenceManager(Context context) {
		prefs = context.getSharedPreferences("PrirevikPromoter", Context.MODE_MULTI_PROCESS);
		editor = prefs.edit();
	}

	public int getInt(PrefKey key, int fallback) {
		return prefs.getInt(key.toString(), fallback);
	}

	public void setInt(PrefKey key, int value) {
		logger.info("setting " + key + " " + value);

		editor.putInt(key.toString(), value);
		// commit writes synchronously, so the value is stored before setInt returns.
		editor.commit();
	}
}

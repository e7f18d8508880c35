/*
 * Implements the shared Prefs interface on a SharedPreferences file named "SkaterPrefs", reading
 * and writing boolean, int, long and String values by PrefKey or by plain string key. A PrefKey is
 * stored under its toString() text, so a PrefKey and an equal plain string address the same entry.
 * One Editor is created in the constructor and reused by every put, and each put commits
 * synchronously before returning.
 */
package com.altebex.skateboarding.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrevel.prefs.PrefKey;
import com.fenrevel.prefs.Prefs;

import java.util.logging.Logger;

public class PreferenceStore implements Prefs {

    private static final Logger log = Logger.getLogger("PreferenceManager");
    private Context context;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public PreferenceStore(Context context) {
        this.context = context;
        // MODE_MULTI_PROCESS makes reads check for changes written by other processes.
        this.prefs = context.getSharedPreferences("SkaterPrefs", Context.MODE_MULTI_PROCESS);
        this.editor = prefs.edit();
    }

    @Override
    public boolean get(PrefKey key, boolean defaultValue) {
        // Getters return defaultValue when the key is missing; a value stored under the key with
        // another type throws ClassCastException.
        return prefs.getBoolean(key.toString(), defaultValue);
    }

    @Override
    public void put(PrefKey key, boolean value){
        editor.putBoolean(key.toString(), value);
        editor.commit();
    }

    @Override
    public boolean  get(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    @Override
    public void put(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    @Override
    public int get(PrefKey key, int defaultValue) {
        return prefs.getInt(key.toString(), defaultValue);
    }

    @Override
    public int get(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    @Override
    public void put(PrefKey key, int value){
        editor.putInt(key.toString(), value);
        editor.commit();
    }

    @Override
    public void put(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }


    @Override
    public long get(PrefKey key, long defaultValue) {
        return prefs.getLong(key.toString(), defaultValue);
    }

    @Override
    public void put(PrefKey key, long value){
        editor.putLong(key.toString(), value);
        editor.commit();
    }

    @Override
    public String get(PrefKey key, String defaultValue) {
        return prefs.getString(key.toString(), defaultValue);
    }

    @Override
    public String get(String key, String defaultValue) {
        return prefs.getString(key.toString(), defaultValue);
    }

    @Override
    public void put(PrefKey key, String value){
        log.info("putting string - " + key.toString() + ", "+ value);
        editor.putString(key.toString(), value);
        editor.commit();
    }

    /**
     * Not part of Prefs; it is the String-keyed counterpart of put(PrefKey, String).
     */
    public void putString(String key, String value) {
        log.info("putting string - " + key + ", " + value);
        editor.putString(key, value);
        editor.commit();
    }
}

/*
 * Implements Prefs without any storage: every put discards its value and every get returns the
 * fallback the caller passed in, so nothing set earlier is ever read back.
 */
package com.fenrevel.prefs;

/**
 * Dummy default settings
 */
public class DefaultPrefs implements Prefs {

    @Override
    public void put(PrefKey key, boolean value) {
    }

    @Override
    public boolean get(PrefKey key, boolean defaultValue) {
        return defaultValue;
    }

    @Override
    public void put(PrefKey key, int i) {
    }

    @Override
    public int get(PrefKey key, int defaultValue) {
        return defaultValue;
    }

    @Override
    public void put(PrefKey key, String value) {
    }

    @Override
    public String get(PrefKey key, String defaultValue) {
        return defaultValue;
    }

    /**
     * String-named lookups behave the same as PrefKey lookups and return the caller's fallback.
     */
    @Override
    public String get(String name, String defaultValue) {
        return defaultValue;
    }

    /**
     * The second argument is the fallback, so a caller asking for a stored time gets back the same
     * value it passed as now.
     */
    @Override
    public long get(PrefKey lastStartTime, long now) {
        return now;
    }

    @Override
    public void put(PrefKey install_referrer, long l) {
        // pass
    }

    @Override
    public void put(String s, boolean b) {
        // pass
    }

    @Override
    public boolean get(String s, boolean b) {
        return b;
    }

    @Override
    public void put(String s, int i) {
        // pass
    }

    @Override
    public int get(String s, int i) {
        return i;
    }
}

package com.fenrevel.prefs;

/**
 * The purpose of this object is to provide a single interface for pushing values in
 * and out of settings, keyed either by a PrefKey or by a string name.
 */
public interface Prefs {

    /**
     * Each type has a PrefKey form. Boolean and int also have a plain string-key form.
     * DefaultPrefs returns the second argument of each get as its default.
     */
    void put(PrefKey key, boolean b);

    boolean get(PrefKey key, boolean b);

    void put(PrefKey DISABLE_INCENTIVE_RATING, int i);

    int get(PrefKey key, int i);

    void put(PrefKey loadout, String now);

    String get(PrefKey name, String now);

    /**
     * String is the only type with a string-key get and no matching string-key put.
     */
    String get(String name, String now);

    long get(PrefKey lastStartTime, long now);

    void put(PrefKey install_referrer, long l);

    
    void put(String key, boolean value);

    boolean get(String key, boolean b);

    void put(String key, int value);

    int get(String key, int value);

    default void putBoolean(PrefKey key, boolean b) { put(key, b); }

    default boolean getBoolean(PrefKey key, boolean b) { return get(key, b); }
}

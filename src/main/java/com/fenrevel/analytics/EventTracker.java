package com.fenrevel.analytics;

/**
 * Client interface to an event tracker.
 */
public interface EventTracker {

    /**
     * All four arguments are passed as strings, including value.
     */
    public void track(String category, String action, String label, String value);

}

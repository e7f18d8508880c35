package com.fenrevel.analytics;

/**
 * Every tracked event is ignored.
 */
public class NoopEventTracker implements EventTracker {
    @Override
    public void track(String category, String action, String label, String value) {

    }
}

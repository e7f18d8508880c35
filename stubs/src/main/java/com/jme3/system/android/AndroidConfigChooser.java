package com.jme3.system.android;

/**
 * Stands in for jme3-android's EGL config chooser (jme3-android is not served). The harness here
 * runs on jME's headless context, so the chosen config type is kept but nothing is drawn.
 */
public class AndroidConfigChooser {
    public enum ConfigType {
        FASTEST, BEST, LEGACY, BEST_TRANSLUCENT
    }
}

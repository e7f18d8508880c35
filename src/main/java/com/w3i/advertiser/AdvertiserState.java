/*
 * Static state shared by the request code: the Context used for preferences and device info, and
 * the ResultCallback that callbacks and RequestTask report to. getContext returns null until
 * setContext has been called.
 */
package com.w3i.advertiser;

import android.content.Context;

/**
 * Defines the state of the advertiser that is in use.
 */
public class AdvertiserState {
    private static Context context;
    private static ResultCallback callback;
    /**
     * RequestManager.sendAppWasRun writes the AppWasRun JSON body here.
     */
    private static String trackingToken;
    private static String baseUrl;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        AdvertiserState.context = context;
    }

    protected static ResultCallback getCallback() {
        return callback;
    }

    protected static void setCallback(ResultCallback callback) {
        AdvertiserState.callback = callback;
    }

    protected static void setTrackingToken(String trackingToken) {
        AdvertiserState.trackingToken = trackingToken;
    }

    protected static void setBaseUrl(String url) {
        AdvertiserState.baseUrl = url;
    }
}

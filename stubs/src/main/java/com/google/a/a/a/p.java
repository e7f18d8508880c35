package com.google.a.a.a;

import android.app.Activity;

import java.util.logging.Logger;

/**
 * Stands in for Google Analytics v2's EasyTracker under its obfuscated name: a() the instance with
 * a(Activity)/b(Activity)/d() = activity start/stop/dispatch; b() the tracker with c(String) =
 * send view. Nothing is sent anywhere; views are only logged.
 */
public class p {
    private static final Logger logger = Logger.getLogger(p.class.getName());
    private static final p instance = new p();

    public static p a() {
        return instance;
    }

    public static p b() {
        return instance;
    }

    public void a(Activity activity) {
    }

    public void b(Activity activity) {
    }

    public void c(String view) {
        logger.fine("view " + view);
    }

    public void d() {
    }
}

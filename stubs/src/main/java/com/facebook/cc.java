package com.facebook;

import android.content.Context;

/** Stands in for the Facebook SDK's app-activation call under its obfuscated name (a = activateApp). */
public class cc {
    public static void a(Context context, String applicationId) {
    }
}

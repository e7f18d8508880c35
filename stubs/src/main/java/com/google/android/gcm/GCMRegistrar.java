package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stands in for the GCM client library's registrar (the library is not served). There is no push
 * service here: register asks for nothing, so the registration id stays empty. a(Context) is
 * onDestroy; a(Context, boolean) and f(Context) set and read the registered-on-server flag.
 */
public class GCMRegistrar {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
    }

    public static String getRegistrationId(Context context) {
        return prefs(context).getString("regId", "");
    }

    public static void register(Context context, String... senderIds) {
    }

    public static void a(Context context) {
    }

    public static void a(Context context, boolean registered) {
        prefs(context).edit().putBoolean("onServer", registered).commit();
    }

    public static boolean f(Context context) {
        return prefs(context).getBoolean("onServer", false);
    }
}

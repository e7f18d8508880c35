package com.altebex.skateboarding;

import android.app.Activity;

import org.acra.ErrorReporter;

/**
 * Creates the GalbeBex ad view and loads an ad. Failures are reported through ACRA
 * instead of crashing the app.
 */

class GalbebexInitTask implements Runnable {
    final MainActivity mainActivity;
    final Activity activity;

    GalbebexInitTask(MainActivity main, Activity act)
    {
        mainActivity = main;
        activity = act;
    }


    @Override
    public void run() {
        try
        {
            mainActivity.galbebexAd = new com.galbebex.android.view.m(activity);
            com.galbebex.android.d.a_2 listener = new com.galbebex.android.d.a_2();
            listener.a("YOUR_GALBEBEX_APP_KEY");
            listener.b(com.galbebex.android.e.b_2.e);
            listener.a(true);
            // The activity must also be a b_2 instance. A failed cast is caught below like any
            // other setup error.
            mainActivity.galbebexAd.a((com.galbebex.android.c.b_2)activity,listener);
        }
        catch (Exception e)
        {
            // After a failure, galbebexAd may already be set even though setup did not finish.
            ErrorReporter.getInstance().handleException(e);
        }
    }
}

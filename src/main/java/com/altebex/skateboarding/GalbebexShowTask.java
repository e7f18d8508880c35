package com.altebex.skateboarding;

import android.app.Activity;

import org.acra.ErrorReporter;

class GalbebexShowTask implements Runnable {
    final MainActivity mainActivity;
    final Activity activity;

    GalbebexShowTask(MainActivity main, Activity act)
    {
        mainActivity = main;
        activity = act;
    }


    @Override
    public void run() {
        try
        {
            // If galbebexAd was never created, the NullPointerException is caught and reported
            // instead of crashing.
            mainActivity.galbebexAd.a(activity);
        }
        catch (Exception e)
        {
            ErrorReporter.getInstance().handleException(e);
        }
    }
}

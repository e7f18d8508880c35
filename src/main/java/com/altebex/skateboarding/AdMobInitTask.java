/*
 * Runnable that builds a com.google.ads.j from the given activity and MainActivity.appKey and
 * stores it in mainActivity.admobInterstitial. It then passes that object a new d_2, and after
 * that the activity cast to c_2.
 */
package com.altebex.skateboarding;

import android.app.Activity;

import com.google.ads.c_2;
import com.google.ads.d_2;

import org.acra.ErrorReporter;

class AdMobInitTask implements Runnable {
    final MainActivity mainActivity;
    final Activity activity;

    AdMobInitTask(MainActivity main, Activity act)
    {
        mainActivity = main;
        activity = act;
    }

    @Override
    public void run() {
        try
        {
            mainActivity.admobInterstitial = new com.google.ads.j(activity, MainActivity.appKey);
            d_2 adReq = new d_2();
            mainActivity.admobInterstitial.a(adReq);
            mainActivity.admobInterstitial.a((c_2)activity);
        }
        catch (Exception e)
        {
            // Any exception is reported and swallowed, including a failed cast to c_2, and
            // admobInterstitial may already be assigned by then.
            ErrorReporter.getInstance().handleException(e);
        }
    }
}

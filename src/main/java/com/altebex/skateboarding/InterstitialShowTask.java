/*
 * Runnable that calls b on mainActivity.admobInterstitial and reports any exception, including a
 * null field before setup, instead of letting it propagate.
 */
package com.altebex.skateboarding;

import org.acra.ErrorReporter;

class InterstitialShowTask implements Runnable {
    final MainActivity mainActivity;

    InterstitialShowTask(MainActivity main)
    {
        mainActivity = main;
    }

    @Override
    public void run() {
        try
        {
            mainActivity.admobInterstitial.b();
        }
        catch (Exception e)
        {
            ErrorReporter.getInstance().handleException(e);
        }
    }
}

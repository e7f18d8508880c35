/*
 * Runnable that performs one-time ad and reward setup on mainActivity. It marks tapjoyReady,
 * connects Tapjoy and W3i, and picks adProvider from the Advertiser preference. Only when
 * AdvertisingEnabled is true does it create the chosen provider's object. It finishes by calling
 * refreshTapPoints.
 */
package com.altebex.skateboarding;

import android.app.Activity;

import com.google.ads.c_2;
import com.google.ads.d_2;
import com.tapjoy.TapjoyConnect;

class AdsInitTask implements Runnable {
    final MainActivity mainActivity;
    final Activity activity;

    AdsInitTask(MainActivity main, Activity act)
    {
        mainActivity = main;
        activity = act;
    }


    @Override
    public void run() {

        // the ad networks are only initialized once
        if ( !mainActivity.tapjoyReady )
        {
            // The flag is set before any setup call, so a later run skips everything even if one
            // of the calls below throws.
            mainActivity.tapjoyReady = true;
            MainActivity.logger.info("tapjoy init");
            TapjoyConnect.requestTapjoyConnect(activity, "YOUR_TAPJOY_APP_ID", "YOUR_TAPJOY_SECRET_KEY");

            MainActivity.logger.info("W3 init");
            com.w3i.advertiser.W3iConnect requester = new com.w3i.advertiser.W3iConnect(activity, true);
            requester.appWasRun(0); // W3i app id

            // The Advertiser preference defaults to GalbeBex and is matched ignoring case. Any value
            // other than GalbeBex or AdMob leaves adProvider as it was.
            if ( mainActivity.prefs.get( "Advertiser", "GalbeBex").equalsIgnoreCase("GalbeBex")) {
                mainActivity.adProvider = AdNetwork.GALBEBEX;
            }
            if ( mainActivity.prefs.get( "Advertiser", "GalbeBex").equalsIgnoreCase("AdMob")) {
                mainActivity.adProvider = AdNetwork.ADMOB;
            }

            // AdvertisingEnabled defaults to false, so with no stored value neither provider
            // object is created, although adProvider has still been set above.
            if ( mainActivity.prefs.get("AdvertisingEnabled", false)) {
                if ( mainActivity.adProvider == AdNetwork.GALBEBEX ) {
                    mainActivity.galbebexAd = new com.galbebex.android.view.m( activity );
                    mainActivity.loadInterstitial();
                }
                if ( mainActivity.adProvider == AdNetwork.ADMOB ) {
                    MainActivity.logger.info("admob init");
                    mainActivity.admobInterstitial = new com.google.ads.j(activity, MainActivity.appKey);

                    d_2 adReq = new d_2();
                    mainActivity.admobInterstitial.a(adReq);

                    mainActivity.admobInterstitial.a((c_2) activity);
                }
            }
            // refreshTapPoints runs whether or not advertising is enabled, but only on this first
            // pass.
            mainActivity.refreshTapPoints();
        }
    }
}

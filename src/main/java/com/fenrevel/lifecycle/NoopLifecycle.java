package com.fenrevel.lifecycle;

/**
 * Every call is ignored, and showInterstitialIfReady always answers false, so no ad is ever shown.
 */
public class NoopLifecycle implements Lifecycle {
    @Override
    public void initAds() {

    }

    @Override
    public void loadInterstitial() {

    }

    @Override
    public boolean showInterstitialIfReady() {
        return false;
    }

    @Override
    public void showOfferWall() {

    }
}

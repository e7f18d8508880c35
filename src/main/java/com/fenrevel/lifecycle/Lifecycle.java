package com.fenrevel.lifecycle;

/**
 * The ad handler. initAds starts the ad services, loadInterstitial loads an interstitial and
 * showInterstitialIfReady shows it. showOfferWall opens the Tapjoy offer wall, or starts the ad
 * services while Tapjoy is not ready yet.
 */
public interface Lifecycle
{

	public void initAds();
	
	public void loadInterstitial();
	
	public boolean showInterstitialIfReady();
	
	public void showOfferWall();
}

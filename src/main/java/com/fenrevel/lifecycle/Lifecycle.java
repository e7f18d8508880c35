package com.fenrevel.lifecycle;

/**
 * Show and hide are paired callbacks. Releasing is separate from hiding.
 */
public interface Lifecycle
{

	public void initAds();
	
	public void loadInterstitial();
	
	public boolean showInterstitialIfReady();
	
	public void release();
}

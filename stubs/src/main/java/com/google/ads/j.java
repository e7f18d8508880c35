package com.google.ads;

import android.app.Activity;

/**
 * Stands in for the legacy AdMob SDK's interstitial ad under its obfuscated name: a(d_2) loads,
 * a(c_2) sets the listener, a() tells whether an ad is ready, b() shows it. This stand-in has no
 * ads to give: every load is answered with NO_FILL, so no ad is ever ready.
 */
public class j implements Ad {
    private c_2 listener;

    public j(Activity activity, String publisherId) {
    }

    public void a(d_2 request) {
        if (listener != null) {
            listener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
        }
    }

    public void a(c_2 listener) {
        this.listener = listener;
    }

    public boolean a() {
        return false;
    }

    public void b() {
    }
}

package com.google.ads;

/**
 * Stands in for the legacy AdMob SDK's ad listener under its obfuscated name: a, b, c, d are
 * dismiss, leave application, present and receive.
 */
public interface c_2 {
    void a(Ad ad);

    void b(Ad ad);

    void c(Ad ad);

    void d(Ad ad);

    void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);
}

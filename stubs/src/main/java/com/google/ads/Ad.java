package com.google.ads;

/** Stands in for the legacy AdMob SDK's ad type (the SDK is not served). */
public interface Ad {
}

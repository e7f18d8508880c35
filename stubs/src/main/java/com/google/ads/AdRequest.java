package com.google.ads;

/** Stands in for the legacy AdMob SDK's ad request (the SDK is not served). */
public class AdRequest {
    public enum ErrorCode {
        INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
    }
}

package com.tapjoy;

/** Stands in for the Tapjoy SDK's points notifier (the SDK is not served). */
public interface TapjoyNotifier {
    void getUpdatePoints(String currencyName, int pointTotal);

    void getUpdatePointsFailed(String error);
}

package com.tapjoy;

/** Stands in for the Tapjoy SDK's spend notifier (the SDK is not served). */
public interface TapjoySpendPointsNotifier {
    void getSpendPointsResponse(String currencyName, int pointTotal);

    void getSpendPointsResponseFailed(String error);
}

package com.tapjoy;

import android.content.Context;

/**
 * Stands in for the Tapjoy SDK's connection (the SDK is not served). It keeps a point balance that
 * starts at zero: no offer wall exists here, so nothing earns points.
 */
public class TapjoyConnect {
    private static TapjoyConnect instance;

    private int points;

    public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
        instance = new TapjoyConnect();
    }

    public static TapjoyConnect getTapjoyConnectInstance() {
        return instance;
    }

    public void getTapPoints(TapjoyNotifier notifier) {
        notifier.getUpdatePoints("points", points);
    }

    public void spendTapPoints(int amount, TapjoySpendPointsNotifier notifier) {
        if (amount > points) {
            notifier.getSpendPointsResponseFailed("balance too low");
            return;
        }
        points -= amount;
        notifier.getSpendPointsResponse("points", points);
    }

    public void showOffersWithCurrencyID(String currencyId, boolean selector) {
    }
}

/*
 * Tapjoy balance callback: when the reported balance is positive, it spends the whole amount, and
 * TapjoySpendListener awards that same amount as gold once the spend succeeds. A zero or negative
 * balance, or a failed update, is only logged.
 */
package com.altebex.skateboarding;

import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyNotifier;

class TapjoyPointsListener implements TapjoyNotifier {

    final MainActivity mainActivity;

    TapjoyPointsListener( MainActivity main )
    {
        mainActivity = main;
    }

    @Override
    public void getUpdatePoints(String currencyName, int gold) {
        MainActivity.logger.info("tapjoy gold: " + gold);
        if (gold > 0) {
            TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(
              gold,new TapjoySpendListener(this, gold) );
        }
    }


    @Override
    public void getUpdatePointsFailed(String error) {
        MainActivity.logger.warning("tapjoy update points failed");

    }
}

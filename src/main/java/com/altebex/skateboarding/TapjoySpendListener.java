/*
 * Callback for a Tapjoy spend started by TapjoyPointsListener. On success it passes the amount
 * captured at construction, not the returned pointTotal, to awardTapjoyGold on
 * parent.mainActivity.P() cast to Main. A failed spend only logs, so nothing is awarded.
 */
package com.altebex.skateboarding;

import com.fenrevel.Main;
import com.tapjoy.TapjoySpendPointsNotifier;

class TapjoySpendListener implements TapjoySpendPointsNotifier {

    final int points;
    final TapjoyPointsListener parent;

    TapjoySpendListener( TapjoyPointsListener parent, int points )
    {
        this.points = points;
        this.parent = parent;
    }

    @Override
    public void getSpendPointsResponse(String currencyName, int pointTotal) {
        MainActivity.logger.info("spent tapjoy gold" );
        ( (Main)parent.mainActivity.P() ).awardTapjoyGold(points);
    }

    @Override
    public void getSpendPointsResponseFailed(String error) {
        MainActivity.logger.warning("tapjoy spend failed");
    }
}

/*
 * Converts the tier list's scroll offset into a page index, stores it as selectedIndex and moves
 * the page dots to it.
 */
package com.fenrevel.ui;

import com.jme3.math.FastMath;
import com.fenrevel.ui.engine.element.listener.FloatListener;

class MoneyTierScrollListener implements FloatListener
{
  final MoneyTierScreen screen;
  
  MoneyTierScrollListener(MoneyTierScreen paramMoneyTierScreen)
  {
    screen = paramMoneyTierScreen;
  }
  
  @Override
  public void onFloat(float paramFloat)
  {
    // The offset is negated and divided by 80% of screen width, then floored. If widthPercent(80)
    // is 800, an offset of -1200 gives floor(1.5) = 1.
    screen.selectedIndex = (int)FastMath.floor(-paramFloat / MoneyTierScreen.widthPercent(80.0F));
    screen.pageDots.setCurrentPage(screen.selectedIndex);
  }
}

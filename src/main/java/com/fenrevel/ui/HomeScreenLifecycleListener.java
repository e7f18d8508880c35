/*
 * Ties a HomeScreen to the Marker interface and adds no methods of its own.
 */
package com.fenrevel.ui;

import com.fenrevel.ui.engine.Marker;

class HomeScreenLifecycleListener implements Marker {
   final HomeScreen homeScreen;

   HomeScreenLifecycleListener(HomeScreen screen) {
      this.homeScreen = screen;
   }
}

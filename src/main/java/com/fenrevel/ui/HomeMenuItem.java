/*
 * Holds one home menu entry: label, subtitle, icon name, badge count, toggle action and color
 * type. The constructor sets only the screen, so the other fields keep their defaults until the
 * caller fills them.
 */
package com.fenrevel.ui;

class HomeMenuItem {
   public String label;
   public String subtitle;
   public String iconName;
   public int badgeCount;
   public com.fenrevel.ui.engine.element.listener.ToggleListener action;
   public ColorName type;
   final HomeScreen homeScreen;

   HomeMenuItem(HomeScreen screen) {
      this.homeScreen = screen;
   }
}

/*
 * When selected, marks the news as read by copying LatestNewsArticle into LastReadNewsArticle. It
 * then hides the badge if one exists, tracks a news event under this screen's name and opens the
 * social page.
 */
package com.fenrevel.ui;

import com.fenrevel.Main;
import com.fenrevel.ui.engine.element.listener.ToggleListener;

class HomeNewsListener implements ToggleListener {
   final HomeScreen homeScreen;

   HomeNewsListener(HomeScreen screen) {
      this.homeScreen = screen;
   }

   @Override
   public void onActivate() {
   }

   @Override
   public void onToggle(boolean selected) {
      if(selected) {
         // A missing LatestNewsArticle reads as 0.
         int latestArticle = HomeScreen.getApp().getPrefs().get("LatestNewsArticle", 0);
         HomeScreen.getApp().getPrefs().put("LastReadNewsArticle", latestArticle);
         if(this.homeScreen.badge != null) {
            this.homeScreen.badge.setCullHint(com.jme3.scene.Spatial.CullHint.Always);
         }

         ((Main)this.homeScreen.application).trackEvent("http://skatestudio.example/m/news/", this.homeScreen.getName());
         HomeScreen.getApp().openFacebookPage();
      }

   }
}

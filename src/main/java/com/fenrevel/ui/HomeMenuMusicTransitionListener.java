/*
 * When a transition completes, starts the menu music, preloads the button click sound and makes
 * the tutorial tooltip visible if there is one.
 */
package com.fenrevel.ui;

import com.fenrevel.ui.engine.animation.CompletionListener;

class HomeMenuMusicTransitionListener implements CompletionListener {
   final HomeScreen homeScreen;

   HomeMenuMusicTransitionListener(HomeScreen screen) {
      this.homeScreen = screen;
   }

   @Override
   public void onComplete() {
      HomeScreen.getApp().getAudioManager().playMusic("skater_music_menu.ogg");
      HomeScreen.getApp().getAudioManager().preloadSounds(new String[]{"skater_menu_nav_button_click.ogg"});
      // A null tutorialTooltip is skipped, so this step is optional.
      if(this.homeScreen.tutorialTooltip != null) {
         this.homeScreen.tutorialTooltip.setCullHint(com.jme3.scene.Spatial.CullHint.Never);
      }

   }
}

package com.fenrevel.ui;

import com.fenrevel.ui.engine.animation.FloatTween;

class HomeDoorSlamAction extends FloatTween {
   final HomeScreen homeScreen;

   HomeDoorSlamAction(HomeScreen screen, float from, float to, float duration, float delay) {
      super(from, to, duration, delay);
      this.homeScreen = screen;
   }

   @Override
   public void applyValue(float value) {
      // the slam sound plays only on the first step of the animation
      if(!this.homeScreen.popupVisible) {
         this.homeScreen.popupVisible = true;
         HomeScreen.getApp().getAudioManager().playSoundWithVolume("skater_start_screen_door_slam.ogg", 0.5F);
      }

      // Only the second component takes the tween value. The first and third are kept from
      // topNode.getLocalTranslation(). popupVisible stays true afterwards, so the slam does not replay.
      this.homeScreen.topNode.setLocalTranslation(this.homeScreen.topNode.getLocalTranslation().x, value, this.homeScreen.topNode.getLocalTranslation().z);
   }
}

/*
 * Tweens the home screen's bottomNode up or down after a delay. Each step replaces only its y
 * translation and keeps x and z as they are.
 */
package com.fenrevel.ui;

import com.fenrevel.ui.engine.animation.FloatTween;

class HomeCameraAction extends FloatTween {
   final HomeScreen homeScreen;

   HomeCameraAction(HomeScreen screen, float from, float to, float duration, float delay) {
      super(from, to, duration, delay);
      this.homeScreen = screen;
   }

   @Override
   public void applyValue(float value) {
      this.homeScreen.bottomNode.setLocalTranslation(this.homeScreen.bottomNode.getLocalTranslation().x, value, this.homeScreen.bottomNode.getLocalTranslation().z);
   }
}

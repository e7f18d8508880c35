package com.fenrevel.ui;

import com.fenrevel.ui.engine.animation.FloatTween;

class PartsXSlider extends FloatTween
{
  final PartsScreen screen;
  
  PartsXSlider(PartsScreen paramPartsScreen, float paramFloat1, float paramFloat2, float paramFloat3)
  {
    super(paramFloat1, paramFloat2, paramFloat3);screen = paramPartsScreen;
  }
  
  @Override
  public void applyValue(float paramFloat)
  {
    // Only the first coordinate follows the tween; y and z are kept.
    screen.boardModel.setLocalTranslation(paramFloat, screen.boardModel.getLocalTranslation().y, screen.boardModel.getLocalTranslation().z);
  }
}

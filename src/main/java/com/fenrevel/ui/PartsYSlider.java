package com.fenrevel.ui;

import com.fenrevel.ui.engine.animation.FloatTween;

class PartsYSlider extends FloatTween
{
  final PartsScreen screen;
  
  PartsYSlider(PartsScreen paramPartsScreen, float paramFloat1, float paramFloat2, float paramFloat3)
  {
    super(paramFloat1, paramFloat2, paramFloat3);screen = paramPartsScreen;
  }
  
  @Override
  public void applyValue(float paramFloat)
  {
    // Only the second coordinate follows the tween; x and z are kept.
    screen.boardModel.setLocalTranslation(screen.boardModel.getLocalTranslation().x, paramFloat, screen.boardModel.getLocalTranslation().z);
  }
}

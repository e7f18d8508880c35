/*
 * Switches the parts screen to the wheels category on every toggle, whatever its value. It sets a
 * new camera pose, sets category to WHEELS, shows the stage button, refreshes from the current
 * deck state and resets all three buttons.
 */
package com.fenrevel.ui;

import com.jme3.math.FastMath;
import com.jme3.scene.Spatial.CullHint;
import com.fenrevel.ui.engine.element.TextButton;
import com.fenrevel.ui.engine.element.listener.ToggleListener;

class PartsWheelsListener implements ToggleListener
{
  final PartsScreen screen;
  private final TextButton firstButton;
  private final TextButton secondButton;
  private final TextButton thirdButton;
  
  PartsWheelsListener(PartsScreen paramPartsScreen, TextButton paramTextButton1, TextButton paramTextButton2, TextButton paramTextButton3)
  {
    screen = paramPartsScreen;firstButton = paramTextButton1;secondButton = paramTextButton2;thirdButton = paramTextButton3;
  }
  
  @Override
  public void onActivate() {}
  
  @Override
  public void onToggle(boolean paramBoolean)
  {
    screen.setCameraPose(new CameraPose(screen, 5.0F, -0.41887903F, FastMath.PI, PartsScreen.boardOffset));
    screen.category = "WHEELS";
    screen.stageButton.setCullHint(CullHint.Never);
    screen.updateDeckState(screen.gameState.getDeckState());
    firstButton.reset();
    secondButton.reset();
    thirdButton.reset();
    // The tooltip is optional; when it is present, it moves to 78% of screen width and 45% of
    // screen height.
    if (screen.tooltip != null)
    {
      screen.tooltip.setX(PartsScreen.widthPercent(78.0F));
      screen.tooltip.setY(PartsScreen.heightPercent(45.0F));
    }
  }
}

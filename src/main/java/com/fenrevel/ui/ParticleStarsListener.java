/*
 * On a true toggle, spawns sky-blue STARS particles twice with the same 0.7 and 25 arguments. The
 * first call has no position, and the second is placed at the pressed button's centre.
 */
package com.fenrevel.ui;

import com.jme3.math.Vector2f;
import com.fenrevel.ui.engine.ParticleType;
import com.fenrevel.ui.engine.element.TextButton;
import com.fenrevel.ui.engine.element.listener.ToggleListener;
import com.fenrevel.util.Colors;

class ParticleStarsListener implements ToggleListener
{
  final ParticleScreen screen;
  private final TextButton button;
  
  ParticleStarsListener(ParticleScreen paramParticleScreen, TextButton paramTextButton)
  {
    screen = paramParticleScreen;button = paramTextButton;
  }
  
  @Override
  public void onActivate() {}
  
  @Override
  public void onToggle(boolean paramBoolean)
  {
    if (paramBoolean)
    {
      ParticleScreen.getApp().getParticles().spawnEffect(ParticleType.STARS, Colors.skyBlue(), 0.7F, 25);
      // The centre is position plus half the size; a button at (10, 10) sized 40 by 20 gives (30,
      // 20).
      Vector2f localVector2f = new Vector2f(button.getX() + button.getWidth() / 2.0F, button.getY() + button.getHeight() / 2.0F);
      ParticleScreen.getApp().getParticles().spawnEffectAt(ParticleType.STARS, Colors.skyBlue(), 0.7F, 25, localVector2f);
    }
  }
}

/*
 * On a true toggle, spawns gold BITS particles twice with the same 0.1 and 25 arguments. The first
 * call is spawnEffect without a position, and the second is spawnEffectAt the button's centre.
 */
package com.fenrevel.ui;

import com.jme3.math.Vector2f;
import com.fenrevel.ui.engine.ParticleType;
import com.fenrevel.ui.engine.element.TextButton;
import com.fenrevel.ui.engine.element.listener.ToggleListener;
import com.fenrevel.util.Colors;

class ParticleBitsListener implements ToggleListener
{
  final ParticleScreen screen;
  private final TextButton button;
  
  ParticleBitsListener(ParticleScreen paramParticleScreen, TextButton paramTextButton)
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
      ParticleScreen.getApp().getParticles().spawnEffect(ParticleType.BITS, Colors.gold(), 0.1F, 25);
      // The centre is position plus half the size; a button at (100, 200) sized 80 by 40 gives
      // (140, 220).
      Vector2f localVector2f = new Vector2f(button.getX() + button.getWidth() / 2.0F, button.getY() + button.getHeight() / 2.0F);
      ParticleScreen.getApp().getParticles().spawnEffectAt(ParticleType.BITS, Colors.gold(), 0.1F, 25, localVector2f);
    }
  }
}

/*
 * On a true toggle, spawns lime CASH particles twice with the same 1.0 and 10 arguments. The first
 * call has no position, and the second is placed at the button's centre.
 */
package com.fenrevel.ui;

import com.jme3.math.Vector2f;
import com.fenrevel.ui.engine.ParticleType;
import com.fenrevel.ui.engine.element.TextButton;
import com.fenrevel.ui.engine.element.listener.ToggleListener;
import com.fenrevel.util.Colors;

class ParticleCashListener implements ToggleListener
{
  final ParticleScreen screen;
  private final TextButton button;
  
  ParticleCashListener(ParticleScreen paramParticleScreen, TextButton paramTextButton)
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
      ParticleScreen.getApp().getParticles().spawnEffect(ParticleType.CASH, Colors.lime(), 1.0F, 10);
      // The centre is position plus half the size; a button at (0, 50) sized 120 by 60 gives (60,
      // 80).
      Vector2f localVector2f = new Vector2f(button.getX() + button.getWidth() / 2.0F, button.getY() + button.getHeight() / 2.0F);
      ParticleScreen.getApp().getParticles().spawnEffectAt(ParticleType.CASH, Colors.lime(), 1.0F, 10, localVector2f);
    }
  }
}

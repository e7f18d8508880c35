package com.fenrevel.ui;

import com.jme3.scene.f;
import com.fenrevel.ui.engine.element.listener.ToggleListener;

/**
 * Uses the same sprite swap as LevelPopupListener, but a true toggle only exits the popup.
 */
class MechanicPopupListener implements ToggleListener
{
  final MechanicPopup popup;
  
  MechanicPopupListener(MechanicPopup paramMechanicPopup)
  {
    popup = paramMechanicPopup;
  }
  
  @Override
  public void onActivate()
  {
    popup.btnLeftPressed.a(f.Never);
    popup.btnRightPressed.a(f.Never);
    popup.btnLeft.a(f.Always);
    popup.btnRight.a(f.Always);
  }
  
  @Override
  public void onToggle(boolean paramBoolean)
  {
    if (paramBoolean) {
      popup.exit();
    }
    popup.btnLeftPressed.a(f.Always);
    popup.btnRightPressed.a(f.Always);
    popup.btnLeft.a(f.Never);
    popup.btnRight.a(f.Never);
  }
}

/*
 * Drives the mechanic popup's close buttons. Pressing hides the normal left and right sprites and
 * shows their pressed versions through cull hints. Each toggle restores them, and a true toggle
 * closes the popup first.
 */
package com.fenrevel.ui;

import com.jme3.scene.Spatial.CullHint;
import com.fenrevel.ui.engine.element.listener.ToggleListener;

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
    popup.btnLeftPressed.setCullHint(CullHint.Never);
    popup.btnRightPressed.setCullHint(CullHint.Never);
    popup.btnLeft.setCullHint(CullHint.Always);
    popup.btnRight.setCullHint(CullHint.Always);
  }
  
  @Override
  public void onToggle(boolean paramBoolean)
  {
    if (paramBoolean) {
      popup.exit();
    }
    // Runs whatever the toggle value, so a cancelled press also restores the normal sprites.
    popup.btnLeftPressed.setCullHint(CullHint.Always);
    popup.btnRightPressed.setCullHint(CullHint.Always);
    popup.btnLeft.setCullHint(CullHint.Never);
    popup.btnRight.setCullHint(CullHint.Never);
  }
}

/*
 * Drives the migration popup's button pair. Pressing shows the pressed sprites, and a true toggle
 * runs the popup's listener if one is set. Every toggle then restores the normal sprites. This
 * handler does not call exit on the popup.
 */
package com.fenrevel.ui;

import com.jme3.scene.Spatial.CullHint;
import com.fenrevel.ui.engine.element.listener.ToggleListener;

class MigrationPopupListener implements ToggleListener
{
  final MigrationPopup popup;
  
  MigrationPopupListener(MigrationPopup paramMigrationPopup)
  {
    popup = paramMigrationPopup;
  }
  
  @Override
  public void onActivate()
  {
    popup.buttonLeftPressedSprite.setCullHint(CullHint.Never);
    popup.buttonRightPressedSprite.setCullHint(CullHint.Never);
    popup.buttonLeftSprite.setCullHint(CullHint.Always);
    popup.buttonRightSprite.setCullHint(CullHint.Always);
  }
  
  @Override
  public void onToggle(boolean paramBoolean)
  {
    // With a null listener, a true toggle only restores the sprites.
    if ((paramBoolean) && (popup.listener != null)) {
      popup.listener.run();
    }
    popup.buttonLeftPressedSprite.setCullHint(CullHint.Always);
    popup.buttonRightPressedSprite.setCullHint(CullHint.Always);
    popup.buttonLeftSprite.setCullHint(CullHint.Never);
    popup.buttonRightSprite.setCullHint(CullHint.Never);
  }
}

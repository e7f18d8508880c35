package com.fenrevel.ui;

import com.jme3.scene.f;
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
    popup.buttonLeftPressedSprite.a(f.Never);
    popup.buttonRightPressedSprite.a(f.Never);
    popup.buttonLeftSprite.a(f.Always);
    popup.buttonRightSprite.a(f.Always);
  }
  
  @Override
  public void onToggle(boolean paramBoolean)
  {
    // The listener is optional. Unlike the other popups, this one never exits itself, so onConfirm
    // decides what happens next.
    if ((paramBoolean) && (popup.listener != null)) {
      popup.listener.onConfirm();
    }
    popup.buttonLeftPressedSprite.a(f.Always);
    popup.buttonRightPressedSprite.a(f.Always);
    popup.buttonLeftSprite.a(f.Never);
    popup.buttonRightSprite.a(f.Never);
  }
}

package com.fenrevel.ui;

import com.jme3.scene.f;
import com.fenrevel.deck.TrickItem;
import com.fenrevel.ui.engine.element.listener.ToggleListener;
import com.fenrevel.util.EventReporter;

/**
 * Drives the trick level-up popup's collect button and reports the collected reward for this
 * trick.
 */
class LevelPopupListener implements ToggleListener
{
  final LevelPopup popup;
  private final TrickItem entry;
  
  LevelPopupListener(LevelPopup paramLevelPopup, TrickItem paramTrickItem)
  {
    popup = paramLevelPopup;entry = paramTrickItem;
  }
  
  @Override
  public void onActivate()
  {
    // Pressed sprites get f.Never and plain ones f.Always here; onToggle always swaps both pairs
    // back.
    popup.btnLeftPressed.a(f.Never);
    popup.btnRightPressed.a(f.Never);
    popup.btnLeft.a(f.Always);
    popup.btnRight.a(f.Always);
  }
  
  @Override
  public void onToggle(boolean paramBoolean)
  {
    if (paramBoolean)
    {
      // The popup exits before the report is sent, and parentScreen is only notified when it is
      // set.
      popup.exit();
      EventReporter.getInstance().sendPromptResponse("TrickLevelUp", entry.name, "COLLECT_REWARD");
      if (popup.parentScreen != null) {
        popup.parentScreen.onPopupClosed();
      }
    }
    popup.btnLeftPressed.a(f.Always);
    popup.btnRightPressed.a(f.Always);
    popup.btnLeft.a(f.Never);
    popup.btnRight.a(f.Never);
  }
}

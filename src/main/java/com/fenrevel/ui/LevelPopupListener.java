/*
 * Drives the level-up popup's button pair, with onActivate showing the pressed look. On a true
 * toggle, onToggle closes the popup and reports a COLLECT_REWARD prompt response under the trick's
 * name. It then runs the popup's parentScreen callback if one is set, and restores the normal
 * sprites on every toggle.
 */
package com.fenrevel.ui;

import com.jme3.scene.Spatial.CullHint;
import com.fenrevel.deck.TrickItem;
import com.fenrevel.ui.engine.element.listener.ToggleListener;
import com.fenrevel.util.EventReporter;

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
    // Pressed sprites get CullHint.Never and plain ones CullHint.Always here; onToggle always swaps both pairs
    // back.
    popup.btnLeftPressed.setCullHint(CullHint.Never);
    popup.btnRightPressed.setCullHint(CullHint.Never);
    popup.btnLeft.setCullHint(CullHint.Always);
    popup.btnRight.setCullHint(CullHint.Always);
  }
  
  @Override
  public void onToggle(boolean paramBoolean)
  {
    if (paramBoolean)
    {
      popup.exit();
      EventReporter.getInstance().sendPromptResponse("TrickLevelUp", entry.name, "COLLECT_REWARD");
      // The callback is optional and runs only after the popup has exited and the event has been
      // sent.
      if (popup.parentScreen != null) {
        popup.parentScreen.run();
      }
    }
    // These lines also run on a false toggle, so a press released without confirming still returns
    // the buttons to normal.
    popup.btnLeftPressed.setCullHint(CullHint.Always);
    popup.btnRightPressed.setCullHint(CullHint.Always);
    popup.btnLeft.setCullHint(CullHint.Never);
    popup.btnRight.setCullHint(CullHint.Never);
  }
}

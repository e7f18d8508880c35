/*
 * Handles the trainer popup's main button. Activation swaps the left and right halves to pressed
 * sprites. A press reports the prompt response with the close button text and passes index 0 to
 * the popup's listener, the index TrainerPopupActionListener treats as start.
 */
package com.fenrevel.ui;

import com.jme3.scene.Spatial.CullHint;
import com.fenrevel.ui.engine.element.listener.ToggleListener;
import com.fenrevel.util.EventReporter;
import com.fenrevel.util.Localizer;

class TrainerToggleListener implements ToggleListener
{
    /* outer */
    final TrainerPopup popup;

    TrainerToggleListener(TrainerPopup ref)
    {
        popup = ref;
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
    public void onToggle(boolean down)
    {
        if (down == true)
        {
            EventReporter.getInstance().sendPromptResponse("TRAINER",
                    Localizer.findUiKey(popup.title), Localizer.findUiKey(popup.closeButtonText));
            if (popup.listener != null)
            {
                popup.listener.onCount(0);
            }
        }

        // Normal sprites return on press and on release, so the pressed look lasts only from
        // activation to toggle.
        popup.btnLeftPressed.setCullHint(CullHint.Always);
        popup.btnRightPressed.setCullHint(CullHint.Always);
        popup.btnLeft.setCullHint(CullHint.Never);
        popup.btnRight.setCullHint(CullHint.Never);
    }
}

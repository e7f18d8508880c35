/*
 * Handles the trainer popup's yellow button. Activation shows its pressed sprites in place of the
 * normal ones. A press reports the prompt response to the event reporter and then forwards the
 * choice to the popup's listener. The normal sprites come back after every toggle.
 */
package com.fenrevel.ui;

import com.jme3.scene.Spatial.CullHint;
import com.fenrevel.ui.engine.element.listener.ToggleListener;
import com.fenrevel.util.EventReporter;
import com.fenrevel.util.Localizer;

/**
 * Toggle for the popup's second option. It mirrors the first-option toggle but passes index 1 and
 * reports confirmButtonText.
 */
class TrainerSecondaryToggleListener implements ToggleListener
{
    /* outer */
    final TrainerPopup popup;

    TrainerSecondaryToggleListener(TrainerPopup ref)
    {
        popup = ref;
    }

    @Override
    public void onActivate()
    {
        popup.yellowLeftPressed.setCullHint(CullHint.Never);
        popup.yellowRightPressed.setCullHint(CullHint.Never);
        popup.yellowLeft.setCullHint(CullHint.Always);
        popup.yellowRight.setCullHint(CullHint.Always);
    }

    @Override
    public void onToggle(boolean down)
    {
        if (down == true)
        {
            // Title and button text are converted with Localizer.findUiKey before they are sent
            // under the "TRAINER" category.
            EventReporter.getInstance().sendPromptResponse("TRAINER",
                    Localizer.findUiKey(popup.title), Localizer.findUiKey(popup.confirmButtonText));
            // Without a listener the response is still reported, but no action follows.
            if (popup.listener != null)
            {
                popup.listener.onCount(1);
            }
        }

        // Sprites go back to normal on both press and release.
        popup.yellowLeftPressed.setCullHint(CullHint.Always);
        popup.yellowRightPressed.setCullHint(CullHint.Always);
        popup.yellowLeft.setCullHint(CullHint.Never);
        popup.yellowRight.setCullHint(CullHint.Never);
    }
}

package com.fenrevel.ui;

import com.jme3.scene.Spatial.CullHint;
import com.fenrevel.ui.engine.element.listener.ToggleListener;
import com.fenrevel.util.EventReporter;
import com.fenrevel.util.Localizer;

/**
 * Toggle for the popup's second option. It mirrors the first-option toggle but passes index 1 and
 * reports secondOptionText.
 */
class TrainerSecondaryToggleListener implements ToggleListener
{
    /* outer */
    final TrainerPopup popup;

    TrainerSecondaryToggleListener(TrainerPopup ref)
    {
        popup = ref;
    }

    /**
     * Undoes the sprite state that onToggle leaves behind.
     */
    @Override
    public void onActivate()
    {
        popup.secondLeftPressedSprite.setCullHint(CullHint.Never);
        popup.secondRightPressedSprite.setCullHint(CullHint.Never);
        popup.secondLeftSprite.setCullHint(CullHint.Always);
        popup.secondRightSprite.setCullHint(CullHint.Always);
    }

    @Override
    public void onToggle(boolean down)
    {
        if (down == true)
        {
            EventReporter.getInstance().sendPromptResponse("TRAINER",
                    Localizer.findUiKey(popup.promptText), Localizer.findUiKey(popup.secondOptionText));
            if (popup.listener != null)
            {
                popup.listener.onCount(1);
            }
        }

        // This runs on both press and release, so the sprites swap either way. Only a press
        // reports.
        popup.secondLeftPressedSprite.setCullHint(CullHint.Always);
        popup.secondRightPressedSprite.setCullHint(CullHint.Always);
        popup.secondLeftSprite.setCullHint(CullHint.Never);
        popup.secondRightSprite.setCullHint(CullHint.Never);
    }
}

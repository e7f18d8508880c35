/*
 * Press feedback and action for the clothing popup's button. Activation swaps the left and right
 * halves to their pressed sprites. A toggle on press closes the popup and runs its callback. Every
 * toggle then restores the normal sprites.
 */
package com.fenrevel.ui;

import com.jme3.scene.Spatial.CullHint;
import com.fenrevel.ui.engine.element.listener.ToggleListener;

class ClothingPopupToggleListener implements ToggleListener
{
    /* outer */
    final ClothingPopup popup;

    ClothingPopupToggleListener(ClothingPopup ref)
    {
        popup = ref;
    }

    @Override
    public void onActivate()
    {
        popup.leftPressedButtonSprite.setCullHint(CullHint.Never);
        popup.rightPressedButtonSprite.setCullHint(CullHint.Never);
        popup.leftButtonSprite.setCullHint(CullHint.Always);
        popup.rightButtonSprite.setCullHint(CullHint.Always);
    }

    @Override
    public void onToggle(boolean down)
    {
        if (down == true)
        {
            popup.exit();

            // The popup exits before its callback runs; without a callback the press only closes
            // the popup.
            if (popup.callback != null)
            {
                popup.callback.run();
            }
        }

        // Restored for both true and false, so the button never stays in its pressed look after a
        // toggle.
        popup.leftPressedButtonSprite.setCullHint(CullHint.Always);
        popup.rightPressedButtonSprite.setCullHint(CullHint.Always);
        popup.leftButtonSprite.setCullHint(CullHint.Never);
        popup.rightButtonSprite.setCullHint(CullHint.Never);
    }
}

package com.fenrevel.ui;

import com.jme3.scene.f;
import com.fenrevel.ui.engine.element.listener.ToggleListener;

class ClothingPopupToggleListener implements ToggleListener
{
    /* outer */
    final ClothingPopup popup;

    ClothingPopupToggleListener(ClothingPopup ref)
    {
        popup = ref;
    }

    /**
     * Undoes the sprite state that onToggle leaves behind.
     */
    @Override
    public void onActivate()
    {
        popup.leftPressedButtonSprite.a(f.Never);
        popup.rightPressedButtonSprite.a(f.Never);
        popup.leftButtonSprite.a(f.Always);
        popup.rightButtonSprite.a(f.Always);
    }

    @Override
    public void onToggle(boolean down)
    {
        if (down == true)
        {
            // The popup exits before onConfirm runs. The callback is optional.
            popup.exit();

            if (popup.callback != null)
            {
                popup.callback.onConfirm();
            }
        }

        // This runs on both press and release, so the sprites swap either way.
        popup.leftPressedButtonSprite.a(f.Always);
        popup.rightPressedButtonSprite.a(f.Always);
        popup.leftButtonSprite.a(f.Never);
        popup.rightButtonSprite.a(f.Never);
    }
}

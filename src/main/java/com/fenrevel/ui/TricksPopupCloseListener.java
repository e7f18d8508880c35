/*
 * Removes the given trainer popup from the game's screens for any button index, and also on reset.
 */
package com.fenrevel.ui;

import com.fenrevel.ui.engine.element.listener.CountListener;

class TricksPopupCloseListener implements CountListener
{
    final TricksScreen screen;
    
    private final TrainerPopup popup;

    TricksPopupCloseListener(TricksScreen ref, TrainerPopup pop)
    {
        screen = ref;
        popup = pop;
    }

    @Override
    public void onCount(int index)
    {
        TricksScreen.getGame().removeScreen(popup);
    }

    @Override
    public void onReset()
    {
        TricksScreen.getGame().removeScreen(popup);
    }
}

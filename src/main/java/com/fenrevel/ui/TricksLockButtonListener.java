/*
 * Toggle listener for the tricks screen's lock button that only logs a press; releases and
 * activation do nothing.
 */
package com.fenrevel.ui;

import com.fenrevel.ui.engine.element.listener.ToggleListener;

class TricksLockButtonListener implements ToggleListener
{
    final TricksScreen screen;

    TricksLockButtonListener(TricksScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public void onActivate()
    {

    }

    @Override
    public void onToggle(boolean value)
    {
        if (value == true)
        {
            TricksScreen.LOG.info("lock button press");
        }
    }
}

/*
 * On any name event, detaches the tricks screen's action tooltip if present and refreshes the
 * action button, whatever the name is.
 */
package com.fenrevel.ui;

import com.fenrevel.state.NameListener;

class TricksStateResetListener implements NameListener
{
    final TricksScreen screen;

    TricksStateResetListener(TricksScreen ref)
    {
        screen = ref;
    }

    @Override
    public void onName(String name)
    {
        if (screen.actionTooltip != null)
        {
            screen.detachChild(screen.actionTooltip);
        }

        TricksScreen.getGame().getActionButton().refresh();
    }
}

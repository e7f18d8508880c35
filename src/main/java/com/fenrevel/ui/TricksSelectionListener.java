/*
 * Handles item picks on the tricks screen. A TrickItem becomes the current item and is shown at
 * once, or is held as pending while the item bar scrolls. Clearing the selection hides the action
 * buttons and resets the info bars.
 */
package com.fenrevel.ui;

import com.fenrevel.deck.Item;
import com.fenrevel.deck.TrickItem;
import com.fenrevel.ui.engine.element.listener.ValueListener;

class TricksSelectionListener implements ValueListener
{
    final TricksScreen screen;

    TricksSelectionListener(TricksScreen ref)
    {
        screen = ref;
    }

    @Override
    public void onColorChange(Item item)
    {
        // Items that are not a TrickItem, null included, change nothing.
        if (item instanceof TrickItem)
        {
            screen.currentItem = item;

            if (screen.itemBar.isScrolling())
            {
                screen.pendingItem = item;
            }
            else
            {
                screen.showTrick(item);
            }
        }
    }

    @Override
    public void onValue(float d)
    {
    }

    @Override
    public void onClear()
    {
        TricksScreen.getGame().getActionButton().hideButtons();
        TricksScreen.getGame().getInfoPanel().resetBars();
    }
}

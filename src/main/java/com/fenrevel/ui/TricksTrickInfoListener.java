/*
 * Shows in sky blue the name of the trick the catalog binds to a pressed direction, or "- NONE -"
 * when no trick is bound to it.
 */
package com.fenrevel.ui;

import com.fenrevel.deck.TrickItem;
import com.fenrevel.ui.engine.Direction;
import com.fenrevel.ui.engine.DirectionListener;
import com.fenrevel.util.Colors;
import com.fenrevel.util.ItemCatalog;

class TricksTrickInfoListener implements DirectionListener
{
    final TricksScreen screen;

    TricksTrickInfoListener(TricksScreen ref)
    {
        screen = ref;
    }

    @Override
    public void onDirection(Direction dir)
    {
        TrickItem found = ItemCatalog.findTrickByButton(dir);

        if (found == null)
        {
            screen.showText("- NONE -", Colors.skyBlue());
        }
        else
        {
            String text = found.name;

            screen.showText(text, Colors.skyBlue());
        }
    }
}

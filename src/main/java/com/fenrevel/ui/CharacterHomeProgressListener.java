/*
 * Pair listener that refreshes the character home tooltip, but only when the pair's first value is
 * below its second.
 */
package com.fenrevel.ui;

import com.fenrevel.state.PairListener;

class CharacterHomeProgressListener implements PairListener
{
    final CharacterHomeScreen screen;

    CharacterHomeProgressListener(CharacterHomeScreen ref)
    {
        screen = ref;
    }

    @Override
    public void onPair(int first, int second)
    {
        if (first < second)
        {
            screen.updateTooltip();
        }
    }
}

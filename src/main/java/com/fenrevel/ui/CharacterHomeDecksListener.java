/*
 * Button listener on the character home screen: a press exits that screen and adds a new
 * DecksScreen to the game.
 */
package com.fenrevel.ui;

import com.fenrevel.ui.engine.element.listener.ToggleListener;

class CharacterHomeDecksListener implements ToggleListener
{
    /* outer */
    final CharacterHomeScreen screen;

    CharacterHomeDecksListener(CharacterHomeScreen ref)
    {
        screen = ref;
    }

    @Override
    public void onActivate()
    {

    }

    @Override
    public void onToggle(boolean down)
    {
        // Only a press (true) navigates; a release (false) does nothing.
        if (down == true)
        {
            screen.exit();
            CharacterHomeScreen.getGame().addScreen(new DecksScreen());
        }
    }
}

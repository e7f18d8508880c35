/*
 * Button listener on the character home screen: a press exits that screen and adds a new
 * SelectionScreen to the game.
 */
package com.fenrevel.ui;

import com.fenrevel.ui.engine.element.listener.ToggleListener;

class CharacterHomeSelectionListener implements ToggleListener
{
    final CharacterHomeScreen screen;

    CharacterHomeSelectionListener(CharacterHomeScreen ref)
    {
        screen = ref;
    }

    @Override
    public void onActivate()
    {

    }

    @Override
    public void onToggle(boolean value)
    {
        // Only a press (true) navigates; a release (false) does nothing.
        if (value == true)
        {
            screen.exit();
            CharacterHomeScreen.getGame().addScreen(new SelectionScreen());
        }
    }
}

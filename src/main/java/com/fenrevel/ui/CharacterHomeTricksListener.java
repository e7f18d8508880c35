/*
 * Button listener on the character home screen: a press exits that screen and adds a new
 * TricksScreen to the game.
 */
package com.fenrevel.ui;

import com.fenrevel.ui.engine.element.listener.ToggleListener;

class CharacterHomeTricksListener implements ToggleListener
{
    final CharacterHomeScreen screen;

    CharacterHomeTricksListener(CharacterHomeScreen ref)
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
            CharacterHomeScreen.getGame().addScreen(new TricksScreen());
        }
    }
}

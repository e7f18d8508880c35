package com.fenrevel.ui;

import com.fenrevel.model.ChallengeType;
import com.fenrevel.ui.engine.element.listener.ToggleListener;
import com.fenrevel.ui.multiplayer.DivisionList;

/**
 * Listener for continue button
 */
class ResultsContinueListener implements ToggleListener {
    final ResultsScreen screen;
    ResultsContinueListener(ResultsScreen screen){
        this.screen = screen;
    }

    @Override
    public void onActivate() {

    }

    @Override
    public void onToggle(boolean isHover) {
        if (isHover) {
            // A shown gold popup takes this press, and navigation waits for a later one.
            if (screen.displayGoldPopup(false) == true) {
                return;
            }
            // Practice and every type other than multi challenge go to the character home screen.
            // Only multi challenge goes to the division list.
            if (screen.runConfig.mode == ChallengeType.PRACTICE) {
                // Navigate out of practice to character home screen
                screen.prepareExit();
                screen.exit();
                ResultsScreen.getScreenManager().showScreen(new CharacterHomeScreen());
            } else if (screen.runConfig.mode == ChallengeType.MULTI_CHALLENGE) {
                // Navigate out of multi challenge to division list
                screen.prepareExit();
                screen.exit();
                ResultsScreen.getScreenManager().showScreen(new DivisionList());
            } else {
                // Navigate out of a challenge to character home screen
                screen.prepareExit();
                screen.exit();
                ResultsScreen.getScreenManager().showScreen(new CharacterHomeScreen());
            }
        }
    }
}

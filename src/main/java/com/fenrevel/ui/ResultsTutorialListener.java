/*
 * Continue handler for tutorial runs. It records a tutorial step and advances the tutorial stage.
 * It then either leaves the tutorial for the home or decks screen, or starts another tutorial
 * gameplay session.
 */
package com.fenrevel.ui;

import com.fenrevel.model.ChallengeType;
import com.fenrevel.model.GameSettings;
import com.fenrevel.ui.engine.element.listener.ToggleListener;
import com.fenrevel.ui.gameplay.GameplayScreen;

/**
 * Listener for continue button
 */
class ResultsTutorialListener implements ToggleListener {
    final ResultsScreen screen;
    ResultsTutorialListener(ResultsScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onActivate() {

    }

    /**
     * isHover is not checked, so any toggle runs the whole sequence.
     */
    @Override
    public void onToggle(boolean isHover) {
        // Sub-modules up to and including 17 record step 17; anything higher records 28.
        if (screen.gameState.getTutorialSubModule() <= 17) {
            screen.gameState.setTutorialStep(17, "Continue Button");
        } else {
            screen.gameState.setTutorialStep(28, "Continue Button");
        }
        // Stage 1 advances to 2 and then falls through to launch tutorial gameplay below.
        if (screen.gameState.getTutorialStage() == 1) {
            screen.gameState.setTutorialStage(2);
        } else if (screen.gameState.getTutorialStage() == 2) {
            screen.gameState.setTutorialStage(3);
            // With more than one deck, milestones 100 and 200 are marked and the player goes home;
            // otherwise the decks screen opens.
            if (screen.gameState.getDecks().size() > 1) {
                screen.gameState.markMilestone(100);
                screen.gameState.markMilestone(200);
                screen.exit();
                ResultsScreen.getScreenManager().showScreen(new CharacterHomeScreen());
                return;
            } else {
                screen.exit();
                ResultsScreen.getScreenManager().showScreen(new DecksScreen());
                return;
            }
        }
        // Reached for stage 1 and any stage other than 2; starts a new tutorial gameplay session
        // with fresh GameSettings.
        screen.exit();
        GameSettings settings = new GameSettings();
        settings.mode = ChallengeType.TUTORIAL;
        ResultsScreen.getScreenManager().showScreen(new GameplayScreen(settings, 0));
    }
}

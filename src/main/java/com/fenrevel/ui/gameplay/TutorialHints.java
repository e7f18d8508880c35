package com.fenrevel.ui.gameplay;

import com.fenrevel.ui.engine.Direction;
import com.fenrevel.ui.engine.TrickHint;

/**
 * Tutorial run: counts jumps and gestures into GoalList's tutorial rows, shows the hand hint for
 * the next gesture, and passes the tutorial once both rows are full. The targets are those of
 * GoalList's rows: 4 landings in module 2 and 6 otherwise, 4 gestures except in module 1.
 */
class TutorialHints {
	private static final Direction[] GESTURES = { Direction.UP, Direction.DOWN, Direction.LEFT, Direction.RIGHT };
	private final GameplayScreen screen;
	private final TrickHint trainer;
	private final int landingTarget;
	private final int gestureTarget;
	private int landings;
	private int gestures;

	TutorialHints(GameplayScreen screen, TrickHint trainer, int module) {
		this.screen = screen;
		this.trainer = trainer;
		landingTarget = module == 2 ? 4 : 6;
		gestureTarget = module == 1 ? 0 : 4;
		if (gestureTarget > 0) {
			trainer.drawTrickHint(GESTURES[0]);
		}
	}

	void onJump() {
		landings++;
		screen.goalList.updateLandingGoal(landings, landingTarget);
		checkPassed();
	}

	void onGesture(Direction direction) {
		gestures++;
		screen.goalList.updateGestureGoal(gestures, gestureTarget);
		trainer.hideHint();
		if (gestures < gestureTarget) {
			trainer.drawTrickHint(GESTURES[gestures % GESTURES.length]);
		}
		checkPassed();
	}

	private void checkPassed() {
		if (landings >= landingTarget && gestures >= gestureTarget) {
			screen.tutorialPassed = true;
		}
	}
}

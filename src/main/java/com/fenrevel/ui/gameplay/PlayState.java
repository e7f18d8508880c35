package com.fenrevel.ui.gameplay;

/**
 * Stages of a run in GameplayScreen: the intro camera, the skater's entrance after the first push,
 * the tricks, and the exit once the run is finished.
 */
enum PlayState {
	CAM_ENTRANCE,
	START_ANIM,
	PLAYING,
	ENDING
}

package com.fenrevel.ui.engine;

/**
 * Whether a playable element is paused or playing; PlayableElement starts as PLAYING.
 */
enum PlayState {
	PAUSED, PLAYING
}

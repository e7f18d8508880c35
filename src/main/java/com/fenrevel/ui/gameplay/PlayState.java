package com.fenrevel.ui.gameplay;

/**
 * Phase of a run on the gameplay screen, in the order a run goes through them.
 */
enum PlayState {
  CAM_ENTRANCE,
  START_ANIM,
  PLAYING,
  ENDING
}

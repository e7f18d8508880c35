package com.fenrevel.ui.gameplay;

// Progress of the current play sequence.
enum PlayStatus {
  /**
   * Declaration order fixes ordinal values, so reordering changes ordinal() and compareTo results.
   */
  NOT_PLAYING,
  STARTED,
  COMPLETE
}

package com.fenrevel.ui.gameplay;

import java.util.concurrent.Callable;

// A task for moving the camera to the entrance path.
class CameraEntranceTask implements Callable {
  
  // Reference to the parent CinematicSequenceListener.
  final CinematicSequenceListener parent;
  
  // Constructor.
  CameraEntranceTask(CinematicSequenceListener parent) {
    this.parent = parent;
  }

  @Override
  public Object call() {
    parent.screen.entranceTrack.setPath(parent.screen.orbitPath);
    parent.screen.entranceTrack.play();
    // frame advances only while still in CAM_ENTRANCE; the track is set and started in any state.
    if (parent.screen.playState == PlayState.CAM_ENTRANCE) {
      parent.screen.frame++;
    }
    return null;
  }
}

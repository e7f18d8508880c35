package com.fenrevel.ui.gameplay;

import com.jme3.cinematic.events.MotionEvent;

// Listens for waypoints of the entrance motion path.
class CinematicSequenceListener implements com.jme3.cinematic.MotionPathListener {
  
  // The parent GameplayScreen instance.
  final GameplayScreen screen;
  
  // Constructor.
  CinematicSequenceListener(GameplayScreen screen) {
    this.screen = screen;
  }
  
  @Override
  public void onWayPointReach(MotionEvent arg0, int index) {
    // Only waypoint 1 acts; the entrance task is handed to simpleApp rather than run inside this
    // callback.
    switch (index) {
    
    // At waypoint 1, queue the camera entrance task.
    case 1:
      screen.simpleApp.enqueue(new CameraEntranceTask(this));
      break;
    }
  }
}

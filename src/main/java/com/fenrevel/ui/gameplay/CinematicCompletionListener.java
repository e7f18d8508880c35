package com.fenrevel.ui.gameplay;

import com.jme3.cinematic.events.MotionEvent;

// Turns off the motion camera when waypoint 3 is reached.
class CinematicCompletionListener implements com.jme3.cinematic.MotionPathListener {
  
  // The parent GameplayScreen instance.
  final GameplayScreen screen;
  
  // Constructor.
  CinematicCompletionListener(GameplayScreen screen) {
    this.screen = screen;
  }

  @Override
  public void onWayPointReach(MotionEvent arg0, int index) {
    switch (index) {
    // Waypoint 3 ends cinematic mode; other waypoints are ignored.
    case 3: screen.motionCamNode.setEnabled(false); screen.setCinematicMode(false); break;
    }
  }
}

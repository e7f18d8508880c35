/*
 * Plain holder for one parts-screen camera setting: x, y, angle and target point, filled in by the
 * tab listeners and passed to setCameraPose.
 */
package com.fenrevel.ui;

import com.jme3.math.Vector3f;

// Camera settings used by the parts tabs
class CameraPose {
	final PartsScreen screen;
  public float x;

  public float y;

  public float angle;

  public Vector3f target;

  public CameraPose(PartsScreen screen, float x, float y, float angle, Vector3f target) {
		this.screen = screen;
    this.x = x;
    this.y = y;
    this.angle = angle;
    this.target = target;
  }
}

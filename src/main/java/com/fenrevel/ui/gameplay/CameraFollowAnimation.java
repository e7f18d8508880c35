package com.fenrevel.ui.gameplay;

import com.jme3.math.Vector3f;
import com.jme3.renderer.Camera;
import com.fenrevel.ui.engine.animation.FloatTween;

/**
 * Passes an interpolated position to camera.setLocation each frame and holds cameraFollowLock true until the
 * tween finishes.
 */
class CameraFollowAnimation
extends FloatTween {
    final GameplayScreen screen;
    private final Vector3f target;
    private final Camera camera;

    CameraFollowAnimation(GameplayScreen gameplayScreen, float from, float to, float duration, Vector3f target, Camera camera) {
        super(from, to, duration);
        this.screen = gameplayScreen;
        this.target = target;
        this.camera = camera;
    }

    @Override
    public void applyValue(float value) {
        // interpolate from the target toward the camera start position
        Vector3f position = this.target.add(GameplayScreen.cameraStartPosition.subtract(this.target).mult(value));
        this.camera.setLocation(position);
        // The lock is reasserted on every frame and cleared only in onFinish.
        this.screen.cameraFollowLock = true;
    }

    @Override
    public void onFinish() {
        super.onFinish();
        this.screen.cameraFollowLock = false;
    }
}

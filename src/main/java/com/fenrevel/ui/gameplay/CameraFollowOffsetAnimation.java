package com.fenrevel.ui.gameplay;

import com.jme3.math.Vector3f;
import com.jme3.renderer.Camera;
import com.fenrevel.ui.engine.animation.FloatTween;

/**
 * Like CameraFollowAnimation, but heads toward cameraEndPosition and adds cameraLookOffset before
 * passing the position to camera.setLocation.
 */
class CameraFollowOffsetAnimation
extends FloatTween {
    final GameplayScreen screen;
    private final Vector3f target;
    private final Camera camera;

    CameraFollowOffsetAnimation(GameplayScreen gameplayScreen, float from, float to, float duration, Vector3f target, Camera camera) {
        super(from, to, duration);
        this.screen = gameplayScreen;
        this.target = target;
        this.camera = camera;
    }

    @Override
    public void applyValue(float value) {
        // interpolate from the target toward the camera end position
        Vector3f position = this.target.add(GameplayScreen.cameraEndPosition.subtract(this.target).mult(value));
        this.camera.setLocation(position.add(this.screen.cameraLookOffset));
        // The lock is reasserted on every frame and cleared only in onFinish.
        this.screen.cameraFollowLock = true;
    }

    @Override
    public void onFinish() {
        super.onFinish();
        this.screen.cameraFollowLock = false;
    }
}

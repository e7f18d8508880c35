package com.fenrevel.ui.gameplay;

import com.jme3.math.Vector3f;
import com.fenrevel.ui.engine.FrameUpdatable;

class SkaterHeightUpdater
implements FrameUpdatable {
    final GameplayScreen screen;

    SkaterHeightUpdater(GameplayScreen gameplayScreen) {
        this.screen = gameplayScreen;
    }

    @Override
    public void update(float tpf) {
        // The Y offset is 7 * (1 - getDistanceToTarget()/30): getDistanceToTarget() of 30 gives 0, 15 gives 3.5, and anything above 30
        // goes negative.
        float closeness = 1.0f - this.screen.chaseCam.getDistanceToTarget() / 30.0f;
        float lift = closeness * 7.0f;
        float offsetY = lift + 0.0f;
        this.screen.chaseCam.setLookAtOffset(new Vector3f(0.0f, offsetY, 0.0f));
    }
}

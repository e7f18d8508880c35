/*
 * Reacts to the bearings tab by moving the parts screen's camera to a fixed pose and setting the
 * screen's category to BEARINGS. It then shows the stage button, refreshes the deck display and
 * resets all three tab buttons.
 */
package com.fenrevel.ui;

import com.jme3.math.FastMath;
import com.jme3.math.Vector3f;
import com.fenrevel.ui.engine.element.TextButton;
import com.fenrevel.ui.engine.element.listener.ToggleListener;

/**
 * Listener for the bearings tab - switches to the bearings camera
 */
class BearingsTabListener implements ToggleListener {
    final PartsScreen screen;
    private final TextButton truckTab;
    private final TextButton bearingsTab;
    private final TextButton griptapeTab;

    BearingsTabListener(PartsScreen screen, TextButton truckTab, TextButton bearingsTab, TextButton griptapeTab) {
        this.screen = screen;
        this.truckTab = truckTab;
        this.bearingsTab = bearingsTab;
        this.griptapeTab = griptapeTab;
    }

    @Override
    public void onActivate() {}

    @Override
    public void onToggle(boolean isHover) {
        // Arguments go to CameraPose in the order x, y, angle, target; each tab listener passes
        // its own fixed set.
        screen.setCameraPose(new CameraPose(screen, 1.5f, -0.3f, FastMath.PI, new Vector3f(0f, -0.2f, 0.05f)));

        screen.category = "BEARINGS";
        screen.stageButton.setCullHint(com.jme3.scene.Spatial.CullHint.Never);

        // Runs after category is assigned, so anything updateDeckState reads from category already
        // sees BEARINGS.
        screen.updateDeckState(screen.gameState.getDeckState());
        // All three tabs are reset, including this listener's own tab.
        truckTab.reset();
        bearingsTab.reset();
        griptapeTab.reset();
    }
}

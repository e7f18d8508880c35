package com.fenrevel.ui;

import com.fenrevel.ui.engine.element.TextButton;
import com.fenrevel.ui.engine.element.listener.ToggleListener;

/**
 * Listener for the griptape tab - switches to the griptape camera
 */
class GriptapeTabListener implements ToggleListener {
    final PartsScreen screen;
    private final TextButton truckTab;
    private final TextButton bearingsTab;
    private final TextButton griptapeTab;

    GriptapeTabListener(PartsScreen screen, TextButton truckTab, TextButton bearingsTab, TextButton griptapeTab) {
        this.screen = screen;
        this.truckTab = truckTab;
        this.bearingsTab = bearingsTab;
        this.griptapeTab = griptapeTab;
    }

    @Override
    public void onActivate() {}

    @Override
    public void onToggle(boolean isHover) {
        // Unlike the other tabs, the target is the shared PartsScreen.boardOffset vector, passed
        // as is rather than a new Vector3f.
        screen.setCameraPose(new CameraPose(screen, 5f, 0.41887903f, (float) Math.PI, PartsScreen.boardOffset));

        screen.category = "GRIPTAPE";
        screen.stageButton.setCullHint(com.jme3.scene.Spatial.CullHint.Never);

        // Runs after category is assigned, so anything updateDeckState reads from category already
        // sees GRIPTAPE.
        screen.updateDeckState(screen.gameState.getDeckState());
        // All three tabs are reset, including this listener's own tab.
        truckTab.reset();
        bearingsTab.reset();
        griptapeTab.reset();
    }
}

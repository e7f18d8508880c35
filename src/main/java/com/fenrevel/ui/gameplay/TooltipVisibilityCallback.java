package com.fenrevel.ui.gameplay;

import com.fenrevel.ui.engine.animation.CompletionListener;
import com.fenrevel.ui.engine.element.Tooltip3D;

class TooltipVisibilityCallback
implements CompletionListener {
    final GameplayScreen screen;
    private final Tooltip3D tooltip;
    private final boolean visible;

    TooltipVisibilityCallback(GameplayScreen gameplayScreen, Tooltip3D tooltip3D, boolean visible) {
        this.screen = gameplayScreen;
        this.tooltip = tooltip3D;
        this.visible = visible;
    }

    @Override
    public void onComplete() {
        this.tooltip.setCullHint(com.jme3.scene.Spatial.CullHint.Always);
        // The tooltip always leaves activeTooltips, but it returns to tooltipPool only when
        // visible is true. CullHint.Always is applied in both cases.
        if (this.visible) {
            this.screen.tooltipPool.add(this.tooltip);
        }
        this.screen.activeTooltips.remove(this.tooltip);
    }
}

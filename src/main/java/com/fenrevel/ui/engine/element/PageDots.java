/*
 * A row of page-indicator dots centered within a given width, with one filled dot laid over the
 * current page's empty dot. setDotCount() rebuilds the row, and setCurrentPage() then moves the
 * filled dot. setCurrentPage() reads the filled dot created by the rebuild, so setDotCount() must
 * be called first.
 */
package com.fenrevel.ui.engine.element;

import com.jme3.scene.Node;
import com.fenrevel.ui.sprites.AtlasLoader;
import com.fenrevel.ui.sprites.Sprite;

public class PageDots extends Element {

    private int dotCount;

    private float dotSpacing;

    private int currentPage;

    private float width;

    AtlasLoader spriteFactory;

    com.jme3.asset.AssetManager assetManager;

    Sprite selectedDot;

    public PageDots(float width, com.jme3.asset.AssetManager assetManager, AtlasLoader spriteFactory) {
        this.spriteFactory = spriteFactory;
        this.assetManager = assetManager;
        this.width = width;
    }

    public void setDotCount(int dotCount) {
        this.dotCount = dotCount;
        rebuild();
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        // Uses the spacing from the last rebuild, so each page n sits at dotSpacing * n in the
        // row.
        selectedDot.setLocalTranslation(dotSpacing * currentPage, 0, 0);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Replaces all children. The filled dot starts at the first position whatever currentPage
     * holds.
     */
    private void rebuild() {
        detachAllChildren();
        Node dots = new Node();
        for (int i = 0; i < dotCount; i++) {
            Sprite dot = spriteFactory.getSprite("purchasing_bottom_nav_empty", assetManager);
            // The spacing is 1.5 dot widths; for example, a 10-wide dot gives 15. With no dots the
            // previous spacing is kept.
            dotSpacing = dot.getWidth() / 2f + dot.getWidth();
            dot.setLocalTranslation(dotSpacing * i, 0, 0);
            dots.attachChild(dot);
        }

        float totalDotWidth = dotSpacing * dotCount;
        // The total includes the trailing half-gap. Example: 4 dots at spacing 15 total 60, so in
        // width 100 the row starts at x = 20.
        dots.setLocalTranslation((width - totalDotWidth) / 2, 0, 0);
        attachChild(dots);

        selectedDot = spriteFactory.getSprite("purchasing_bottom_nav_filled", assetManager);
        dots.attachChild(selectedDot);
    }

}

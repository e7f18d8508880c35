package com.fenrevel.ui;

import com.fenrevel.ui.engine.animation.FloatTween;

/**
 * Each tweened value zooms the root node about its centre. Constructor arguments go straight to
 * FloatTween.
 */
class SelectionZoomCamera extends FloatTween {

    final SelectionScreen selectionScreen;

    SelectionZoomCamera(SelectionScreen enclosing, float f, float f2, float f3, float f4) {
        super(f, f2, f3, f4);
        this.selectionScreen = enclosing;
    }

    @Override
    public void applyValue(float zoom) {
        // The centre is read afresh on every step.
        this.selectionScreen.rootNode.zoomTo(zoom, this.selectionScreen.rootNode.getCenter().x, this.selectionScreen.rootNode.getCenter().y);
    }
}

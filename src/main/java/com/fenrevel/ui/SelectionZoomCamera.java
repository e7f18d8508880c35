package com.fenrevel.ui;

import com.fenrevel.ui.engine.animation.FloatTween;

/**
 * Each tweened value slides the root node to that x. Constructor arguments go straight to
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
        // The tweened value is the root node's x; y and z are reread each step.
        this.selectionScreen.rootNode.setLocalTranslation(zoom, this.selectionScreen.rootNode.getLocalTranslation().y, this.selectionScreen.rootNode.getLocalTranslation().z);
    }
}

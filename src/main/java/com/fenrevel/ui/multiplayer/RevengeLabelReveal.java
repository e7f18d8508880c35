package com.fenrevel.ui.multiplayer;

import com.jme3.scene.Spatial.CullHint;
import com.fenrevel.ui.engine.element.Label;
import com.fenrevel.ui.sprites.Sprite;

/**
 * Refresh callback for a REVENGE row. refresh puts the label and sprite back to CullHint.Always, as
 * onRowSelected created them.
 */
class RevengeLabelReveal implements RefreshCallback {
    
    final DivisionRowAdapter rowAdapter;
    private final Label revengeLabel;
    private final Sprite revengeSprite;
    
    RevengeLabelReveal( DivisionRowAdapter divisionRowAdapter, Label label, Sprite sprite ) {
        this.rowAdapter = divisionRowAdapter;
        this.revengeLabel = label;
        this.revengeSprite = sprite;
    }
    
    @Override
    public void refresh() {
        this.revengeLabel.setCullHint( CullHint.Always );
        this.revengeSprite.setCullHint( CullHint.Always );
    }
    
}

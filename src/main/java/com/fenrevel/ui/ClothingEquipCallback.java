/*
 * Completion callback for equipping one clothing item. ClothingSelectionListener creates it, and
 * it reaches the clothing screen through that listener's screen field.
 */
package com.fenrevel.ui;

import com.jme3.scene.Spatial.CullHint;
import com.fenrevel.ui.engine.ClothingListener;
import com.fenrevel.util.Animations;

class ClothingEquipCallback implements ClothingListener
{
    final ClothingSelectionListener parent;

    ClothingEquipCallback(ClothingSelectionListener ref)
    {
        parent = ref;
    }

    /**
     * Both outcomes hide loading and apply CullHint.Never to the aux node. Only success restarts the sway
     * loop.
     */
    @Override
    public void onLoaded()
    {
        ClothingScreen.getGame().hideLoading();
        Animations.setLoopAnimation(parent.screen.localPlayerNode, "Sway_Animation");

        // auxNode may be null, and then there is nothing to restore.
        if (parent.screen.auxNode != null)
        {
            parent.screen.auxNode.setCullHint(CullHint.Never);
        }
    }

    @Override
    public void onFailed()
    {
        ClothingScreen.getGame().hideLoading();

        if (parent.screen.auxNode != null)
        {
            parent.screen.auxNode.setCullHint(CullHint.Never);
        }
    }
}

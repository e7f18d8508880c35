/*
 * Completion callback for the clothing reset that ClothingEquippedListener starts. Either outcome
 * only hides the loading indicator shown before the rebuild.
 */
package com.fenrevel.ui;

import com.fenrevel.ui.engine.ClothingListener;

class ClothingResetCallback implements ClothingListener
{
    final ClothingEquippedListener parent;

    ClothingResetCallback(ClothingEquippedListener ref)
    {
        parent = ref;
    }

    @Override
    public void onLoaded()
    {
        ClothingScreen.getGame().hideLoading();
    }

    @Override
    public void onFailed()
    {
        ClothingScreen.getGame().hideLoading();
    }
}

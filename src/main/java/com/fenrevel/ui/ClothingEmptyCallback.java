/*
 * Clothing listener that ignores both the loaded and the failed outcome of a clothing build.
 */
package com.fenrevel.ui;

import com.fenrevel.ui.engine.ClothingListener;

class ClothingEmptyCallback implements ClothingListener
{
    final ClothingScreen screen;

    ClothingEmptyCallback(ClothingScreen ref)
    {
        screen = ref;
    }

    @Override
    public void onLoaded()
    {
    }

    @Override
    public void onFailed()
    {
    }
}

/*
 * Completion callback for the clothing build on the tricks screen. It holds the Application that
 * stopPreload needs.
 */
package com.fenrevel.ui;

import com.jme3.app.Application;
import com.jme3.scene.Spatial.CullHint;
import com.fenrevel.ui.engine.ClothingListener;

class TricksClothingBuildListener implements ClothingListener
{
    /* outer */
    final TricksScreen screen;

    private final Application application;

    TricksClothingBuildListener(TricksScreen ref, Application app)
    {
        screen = ref;
        application = app;
    }

    /**
     * Both outcomes stop the preload. Only success first calls setCullHint(CullHint.Never) on the skater node.
     */
    @Override
    public void onLoaded()
    {
        // skaterNode is assigned by TricksModelLoadListener, so this depends on the model load
        // having completed first.
        screen.skaterNode
                .setCullHint(CullHint.Never);
        screen.stopPreload(application);
    }

    @Override
    public void onFailed()
    {
        TricksScreen.LOG.severe("clothing build failed");
        screen.stopPreload(application);
    }
}

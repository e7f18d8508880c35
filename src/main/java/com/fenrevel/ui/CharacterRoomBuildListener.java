/*
 * Completion callback for the clothing build on the character home screen. Either outcome hides
 * the loading indicator, moves the room node to the origin and stops the preload with the stored
 * Application. Success first also reveals the skater and starts its sway loop.
 */
package com.fenrevel.ui;

import com.jme3.app.Application;
import com.jme3.scene.Spatial.CullHint;
import com.fenrevel.ui.engine.ClothingListener;
import com.fenrevel.util.Animations;

class CharacterRoomBuildListener implements ClothingListener
{
    /* outer */
    final CharacterHomeScreen screen;

    private final Application application;

    CharacterRoomBuildListener(CharacterHomeScreen ref,
            Application app)
    {
        screen = ref;
        application = app;
    }

    @Override
    public void onLoaded()
    {
        // Undoes the CullHint.Always set by CharacterModelLoadListener, so the clothed skater
        // becomes visible.
        screen.localPlayerNode
                .setCullHint(CullHint.Never);
        Animations.setLoopAnimation(screen.localPlayerNode, "Sway_Animation");
        CharacterHomeScreen.getGame().hideLoading();
        screen.roomNode.setLocalTranslation(0.0f, 0.0f, 0.0f);
        screen.stopPreload(application);
    }

    @Override
    public void onFailed()
    {
        CharacterHomeScreen.LOG.severe("clothing build failed");
        CharacterHomeScreen.getGame().hideLoading();
        screen.roomNode.setLocalTranslation(0.0f, 0.0f, 0.0f);
        screen.stopPreload(application);
    }
}

/*
 * Receives the tricks screen's model group load. Progress feeds the game's loading bar. On
 * completion a new "Player" node is attached under the screen node as the camera target. The
 * skateboard and skater are stored, lowered by 1.5, parented to that node and given animation
 * channels. finishPreload runs last.
 */
package com.fenrevel.ui;

import com.jme3.animation.AnimControl;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial.CullHint;
import com.fenrevel.util.GroupCallback;

import java.util.List;

class TricksModelLoadListener implements GroupCallback
{
    final TricksScreen screen;

    TricksModelLoadListener(TricksScreen ref)
    {
        screen = ref;
    }

    @Override
    public void onProgress(float value)
    {
        TricksScreen.LOG.info("load progress: " + value);
        TricksScreen.getGame().setLoadingProgress(value);
    }

    @Override
    public void onComplete(@SuppressWarnings("rawtypes") List spatialList)
    {
        screen.cameraTarget = new Node("Player");

        screen.screenNode.attachChild(screen.cameraTarget);

        for (Node node : (List<Node>) spatialList)
        {
            if (node.getName().equals("Skateboard-ogremesh"))
            {
                screen.boardNode = node;
                // Each model must carry an AnimControl, because createChannel is called on it
                // without a null check.
                AnimControl animControl = (AnimControl) screen.boardNode
                        .getControl(AnimControl.class);
                screen.boardAnim = animControl.createChannel();
                screen.boardNode.setLocalTranslation(0.0f, -1.5f, 0.0f);
                screen.cameraTarget.attachChild(screen.boardNode);
            }

            if (node.getName().equals("Skater-ogremesh"))
            {
                screen.skaterNode = node;
                screen.skaterNode.setLocalTranslation(0.0f, -1.5f, 0.0f);
                screen.skaterNode.setCullHint(CullHint.Never);
                screen.cameraTarget.attachChild(screen.skaterNode);
                AnimControl animControl = (AnimControl) screen.skaterNode
                        .getControl(AnimControl.class);
                screen.skaterAnim = animControl.createChannel();
            }
        }

        // If a named model is not in the list, its node and channel fields keep their previous
        // values.
        screen.finishPreload();
    }

    @Override
    public void onFailure()
    {
        // Failure only logs; finishPreload is not called.
        TricksScreen.LOG.severe("tricks models load failed");
    }
}

/*
 * Receives the character room's model group load. Progress goes to the game's loading bar. On
 * completion each loaded node is placed under the screen's room node according to its name. The
 * skater is wrapped in a new "player" node and kept hidden. The skateboard is posed and retextured
 * with the active deck's thumbnail. Every other node is attached as it is. After every node is
 * placed, finishPreload hands control back to the screen.
 */
package com.fenrevel.ui;

import com.jme3.asset.TextureKey;
import com.jme3.material.Material;
import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.scene.Spatial.CullHint;
import com.fenrevel.deck.Loadout;
import com.fenrevel.util.GroupCallback;
import com.fenrevel.util.ItemCatalog;

import java.util.List;

class CharacterModelLoadListener implements GroupCallback
{
    final CharacterHomeScreen screen;

    CharacterModelLoadListener(CharacterHomeScreen ref)
    {
        screen = ref;
    }

    @Override
    public void onProgress(float progress)
    {
        CharacterHomeScreen.LOG.info("load progress: " + progress);
        CharacterHomeScreen.getGame().setLoadingProgress(progress);
    }

    @Override
    public void onComplete(@SuppressWarnings("rawtypes") List spatialList)
    {
        CharacterHomeScreen.LOG.info("character models loaded");

        for (Node node : (List<Node>) spatialList)
        {
            if (node.getName().equals("Skater-ogremesh"))
            {
                // CullHint.Always keeps the skater undrawn until CharacterRoomBuildListener sets
                // it back to Never once its clothing is built.
                screen.playerNode = new Node("player");
                screen.localPlayerNode = node;
                screen.localPlayerNode
                        .setCullHint(CullHint.Always);
                screen.playerNode.attachChild(screen.localPlayerNode);
                screen.roomNode.attachChild(screen.playerNode);
            }
            else if (node.getName()
                    .equals("Skateboard-ogremesh"))
            {
                // Tilts the board slightly off vertical and moves it to a fixed spot in the room.
                node.rotateUpTo(new Vector3f(0.0F, -0.1f, 1.0f));
                node.move(-1.2f, 1.6f, -3.5f);
                screen.roomNode.attachChild(node);
                Geometry geom = null;

                // the last geometry child carries the deck texture
                for (Spatial child : node.getChildren())
                {
                    if (child instanceof Geometry)
                    {
                        geom = (Geometry) child;
                    }
                }

                // With no Geometry child, the board keeps its loaded material untouched.
                if (geom != null)
                {
                    Material original = geom.getMaterial();
                    // The result of findDeck is used without a null check, so the deck name in the
                    // game state must match a catalog entry.
                    Loadout active = ItemCatalog.findDeck(
                            screen.skateGameState.getDeckState().deckName);
                    // The second argument, false, loads the thumbnail without flipping it
                    // vertically.
                    TextureKey key = new TextureKey(active.thumbnailPath, false);
                    original.setTexture("ColorMap",
                            screen.assetManager.loadTexture(key));
                    geom.setMaterial(original);
                }
            }
            else
            {
                screen.roomNode.attachChild(node);
            }
        }

        // Runs only after the whole list is placed, so the preload continues with a complete room.
        screen.finishPreload();
    }

    @Override
    public void onFailure()
    {
        // Failure only logs; finishPreload is not called.
        CharacterHomeScreen.LOG.severe("character room load failed");
    }
}

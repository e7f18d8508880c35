package com.fenrevel.ui;

import com.jme3.asset.TextureKey;
import com.jme3.material.Material;
import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.scene.f;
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
        CharacterHomeScreen.getGame().setLoadProgress(progress);
    }

    /**
     * Sorts loaded nodes by name. The skater goes under a new wrapper node, the board gets placed
     * and retextured, and everything else joins the room directly.
     */
    @Override
    public void onComplete(@SuppressWarnings("rawtypes") List spatialList)
    {
        CharacterHomeScreen.LOG.info("character models loaded");

        for (Node node : (List<Node>) spatialList)
        {
            if (node.C().equals("Skater-ogremesh"))
            {
                screen.playerNode = new Node("player");
                screen.localPlayerNode = node;
                screen.localPlayerNode
                        .a(f.Always);
                // The wrapper is attached to the room only after it holds the skater node.
                screen.playerNode.c(screen.localPlayerNode);
                screen.roomNode.c(screen.playerNode);
            }
            else if (node.C()
                    .equals("Skateboard-ogremesh"))
            {
                // Both placement calls run before the board joins the room.
                node.a_(new Vector3f(0.0F, -0.1f, 1.0f));
                node.d(-1.2f, 1.6f, -3.5f);
                screen.roomNode.c(node);
                Geometry geom = null;

                // the last geometry child carries the deck texture
                for (Spatial child : (List<Spatial>) node.A())
                {
                    if (child instanceof Geometry)
                    {
                        geom = (Geometry) child;
                    }
                }

                if (geom != null)
                {
                    Material original = geom.n();
                    // The profile's deckId must resolve to a Loadout, since it is dereferenced
                    // here.
                    Loadout active = ItemCatalog.findDeck(
                            screen.skateGameState.getProfile().deckId);
                    // The deck's thumbnailPath is loaded as the board's ColorMap texture.
                    TextureKey key = new TextureKey(active.thumbnailPath, false);
                    original.a("ColorMap",
                            screen.assetManager.a(key));
                    // The same material instance is changed in place and then set back on the
                    // geometry.
                    geom.a(original);
                }
            }
            else
            {
                screen.roomNode.c(node);
            }
        }

        screen.finishPreload();
    }

    /**
     * Only logs. finishPreload is not called on failure.
     */
    @Override
    public void onFailure()
    {
        CharacterHomeScreen.LOG.severe("character room load failed");
    }
}

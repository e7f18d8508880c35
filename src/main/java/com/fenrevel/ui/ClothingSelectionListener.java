/*
 * Handles a clothing item picked on the clothing screen. For a PartSpec it sets the action
 * button's item and equips the item in the clothing box. It then hides the aux node and rebuilds
 * the skater's clothing behind the loading indicator, and ClothingEquipCallback finishes the
 * build. Clearing and value changes are ignored.
 */
package com.fenrevel.ui;

import com.jme3.scene.Spatial.CullHint;
import com.fenrevel.deck.Item;
import com.fenrevel.deck.PartSpec;
import com.fenrevel.ui.engine.element.listener.ValueListener;

class ClothingSelectionListener implements ValueListener
{
    final ClothingScreen screen;

    ClothingSelectionListener(ClothingScreen ref)
    {
        screen = ref;
    }

    @Override
    public void onColorChange(Item item)
    {
        // Items that are not a PartSpec, null included, fail instanceof and are ignored.
        if (item instanceof PartSpec)
        {
            ClothingScreen.LOG.info("clothing selected: " + item.thumbnailPath);
            ClothingScreen.getGame().getActionButton()
                    .setItem(item);
            screen.clothingBox.equip((PartSpec) item);

            if (screen.auxNode != null)
            {
                // ClothingEquipCallback reverses this with CullHint.Never on both outcomes, keeping the
                // pair balanced.
                screen.auxNode.setCullHint(CullHint.Always);
            }

            ClothingScreen.getGame().showLoading();
            ClothingScreen.getGame().getClothingBuilder()
                    .showClothing(screen.localPlayerNode, (PartSpec) item,
                            new ClothingEquipCallback(this));
        }
    }

    @Override
    public void onClear()
    {
    }

    @Override
    public void onValue(float d)
    {
    }
}

/*
 * Reacts to a change in the equipped clothing text on the clothing screen. A null item means the
 * clothing was removed: textures are reset and the bare model is rebuilt behind the loading
 * indicator, then the equipped stats refresh. A non-null item only refreshes the clothing box.
 * Both cases first clear any category selection.
 */
package com.fenrevel.ui;

import com.fenrevel.state.TextListener;

class ClothingEquippedListener implements TextListener
{
    final ClothingScreen screen;

    ClothingEquippedListener(ClothingScreen ref)
    {
        screen = ref;
    }

    @Override
    public void onText(String item)
    {
        if (item == null)
        {
            // The selection is cleared only when one exists, and the action button is refreshed
            // before the deselect.
            if (screen.categoryBar.hasSelection())
            {
                ClothingScreen.getGame().getActionButton()
                        .refresh();
                screen.categoryBar
                        .deselect();
            }

            ClothingScreen.LOG.info(
                    "null clothing equipped - resetting clothing textures");
            ClothingScreen.getGame().showLoading();
            ClothingScreen.getGame().getClothingBuilder()
                    .resetTextures();
            // ClothingResetCallback hides the loading indicator shown above, on either outcome.
            ClothingScreen.getGame().getClothingBuilder()
                    .showClothing(screen.localPlayerNode,
                            new ClothingResetCallback(this));
            ClothingScreen.getGame().getInfoPanel().refreshEquippedStats();
        }
        else
        {
            ClothingScreen.LOG.info("clothing equipped: " + item);

            if (screen.categoryBar.hasSelection())
            {
                ClothingScreen.getGame().getActionButton()
                        .refresh();
                screen.categoryBar.deselect();
            }

            screen.clothingBox.refresh();
        }
    }
}

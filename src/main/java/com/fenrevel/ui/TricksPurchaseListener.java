/*
 * Reacts to a trick purchase on the tricks screen. It resets the item bar, bursts sky-blue
 * particles and names the trick if the catalog knows it. It points the action button at the
 * current item, hides the hint tooltip, adds a glow and tells the screen about the purchase.
 * During the purchase-trick tutorial step it then swaps in a new action tooltip.
 */
package com.fenrevel.ui;

import com.jme3.math.Vector2f;
import com.jme3.scene.Spatial.CullHint;
import com.fenrevel.deck.Item;
import com.fenrevel.state.TitleListener;
import com.fenrevel.ui.engine.ParticleType;
import com.fenrevel.ui.engine.element.Tooltip;
import com.fenrevel.util.Colors;
import com.fenrevel.util.FontFactory;
import com.fenrevel.util.FontSize;
import com.fenrevel.util.ItemCatalog;
import com.fenrevel.util.Localizer;

class TricksPurchaseListener implements TitleListener
{
    final TricksScreen screen;

    TricksPurchaseListener(TricksScreen ref)
    {
        screen = ref;
    }

    @Override
    public void onTitle(String value)
    {
        screen.itemBar.reset();

        TricksScreen.getGame().getParticles()
                .spawnEffectAt(ParticleType.BITS, Colors.skyBlue(), 0.2f, 25,
                        new Vector2f(TricksScreen.widthPercent(50), TricksScreen.heightPercent(60)));

        Item item = ItemCatalog.findPart(value);

        // An unknown part name only skips the text; the rest of the feedback still runs.
        if (item != null)
        {
            screen.showText(item.name, Colors.skyBlue());
        }

        // Uses the selection that TricksSelectionListener stored, not the purchased value, and
        // skips the step when nothing is selected.
        if (screen.currentItem != null)
        {
            TricksScreen.getGame().getActionButton()
                    .setItem(screen.currentItem);
        }

        if (screen.hintTooltip != null)
        {
            screen.hintTooltip.setCullHint(CullHint.Always);
        }

        screen.glow(1.0f, Colors.skyBlue());
        TricksScreen.LOG.info("trickPurchase: " + value);
        screen.onTrickPurchased(value);

        // The tooltip uses the same text key, size and slide target as the level-trick step.
        if (screen.pendingAction == TricksTutorialStep.PURCHASE_TRICK)
        {
            if (screen.actionTooltip != null)
            {
                screen.detachChild(screen.actionTooltip);
            }

            screen.actionTooltip = new Tooltip(TricksScreen.widthPercent(20),
                    TricksScreen.heightPercent(15), Localizer.uiString("TUT_5_3_TIP"),
                    FontFactory.loadFont(screen.assetManager, FontSize.MEDIUM),
                    screen.assetManager,
                    screen.spriteAtlas);

            screen.actionTooltip.setArrowRatio(0, 0.55f);
            screen.actionTooltip.layout();
            screen.actionTooltip
                    .slideTo(TricksScreen.widthPercent(25), TricksScreen.heightPercent(83), 1000);
            screen.addElement(screen.actionTooltip);
        }
    }

}

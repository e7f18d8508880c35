/*
 * Responds to a trick level change on the tricks screen. It resets the item bar, shows the trick
 * and announces its new level in gold with glow and particles. During the level-trick tutorial
 * step it also replaces the action tooltip with a new one that slides into place.
 */
package com.fenrevel.ui;

import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector2f;
import com.fenrevel.deck.Item;
import com.fenrevel.state.ChangeListener;
import com.fenrevel.ui.engine.ParticleType;
import com.fenrevel.ui.engine.element.Tooltip;
import com.fenrevel.util.Colors;
import com.fenrevel.util.FontFactory;
import com.fenrevel.util.FontSize;
import com.fenrevel.util.ItemCatalog;
import com.fenrevel.util.Localizer;

class TricksLevelListener implements ChangeListener
{
    final TricksScreen screen;
    
    TricksLevelListener(TricksScreen ref)
    {
        screen = ref;
    }

    @Override
    public void onChange(String value, int prev, int current, boolean needsSlot)
    {
        screen.itemBar.reset();
        // findPart's result is used without a null check, so the changed value must name a catalog
        // part.
        Item item = ItemCatalog.findPart(value);
        screen.showTrick(item);
        TricksScreen.LOG.info("trickState change: " + value);
        ColorRGBA color = Colors.gold();
        color.a = 0.01f;
        // The level is shown one-based: a current of 0 reads as "LEVEL 1".
        screen.showText(item.name + " LEVEL " + (current + 1), color);
        screen.glow(1.0f, Colors.gold());
        TricksScreen.getGame().getParticles()
                .spawnEffectAt(ParticleType.BITS, Colors.gold(), 0.2f, 25,
                        new Vector2f(TricksScreen.widthPercent(50), TricksScreen.heightPercent(60)));

        if (screen.pendingAction == TricksTutorialStep.LEVEL_TRICK)
        {
            // Any earlier action tooltip is detached first, so only the new one stays attached.
            if (screen.actionTooltip != null)
            {
                screen.detachChild(screen.actionTooltip);
            }

            screen.actionTooltip = new Tooltip(TricksScreen.widthPercent(20),
                    TricksScreen.heightPercent(15), Localizer.uiString("TUT_5_3_TIP"),
                    FontFactory.loadFont(screen.assetManager, FontSize.MEDIUM),
                    screen.assetManager,
                    screen.spriteAtlas);

            // The tooltip is 20% by 15% of the screen and slides to 25% width and 83% height, with
            // 1000 passed as slideTo's duration.
            screen.actionTooltip.setArrowRatio(0, 0.55f);
            screen.actionTooltip.layout();
            screen.actionTooltip
                    .slideTo(TricksScreen.widthPercent(25), TricksScreen.heightPercent(83), 1000);
            screen.addElement(screen.actionTooltip);
        }
    }
}

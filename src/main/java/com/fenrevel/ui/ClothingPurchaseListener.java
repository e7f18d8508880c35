/*
 * Pair listener that marks a completed clothing purchase: lime cash particles burst at 50% of the
 * width and 60% of the height, and the screen shows "PURCHASED". Both pair values are unused.
 */
package com.fenrevel.ui;

import com.jme3.math.Vector2f;
import com.fenrevel.state.PairListener;
import com.fenrevel.ui.engine.ParticleType;
import com.fenrevel.util.Colors;

class ClothingPurchaseListener implements PairListener
{
    final ClothingScreen screen;

    ClothingPurchaseListener(ClothingScreen ref)
    {
        screen = ref;
    }

    @Override
    public void onPair(int first, int second)
    {
        ClothingScreen.getGame().getParticles()
                .spawnEffectAt(ParticleType.CASH, Colors.lime(), 0.3f, 25,
                        new Vector2f(ClothingScreen.widthPercent(50), ClothingScreen.heightPercent(60)));
        screen.showText("PURCHASED", Colors.lime());
    }
}

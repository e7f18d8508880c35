/*
 * A loading spinner that shows a centered sprite spinning above a localized "LOADING" label. Its
 * size is the sprite's size, zero until a sprite is set. hide culls it at once, while
 * showAfterDelay starts a timer that updateOpacity advances each frame until the spinner becomes
 * visible.
 */
package com.fenrevel.ui.engine.element;

import com.jme3.asset.AssetManager;
import com.jme3.scene.Node;
import com.fenrevel.ui.engine.element.align.HorizontalAlignment;
import com.fenrevel.ui.engine.element.align.VerticalAlignment;
import com.fenrevel.ui.sprites.Sprite;
import com.fenrevel.util.Colors;
import com.fenrevel.util.FontFactory;
import com.fenrevel.util.FontSize;
import com.fenrevel.util.Localizer;

public class Spinner extends Element {

    private Sprite sprite;
    private boolean showPending;

    private float duration = 0.0f;
    private float elapsed = 0.0f;

    private Node spinnerNode = new Node();

    private AssetManager assetManager;

    public Spinner(AssetManager assetManager) {
        super();
        this.attachChild(spinnerNode);
        this.assetManager = assetManager;
    }

    public void setSprite(Sprite sprite) {

        this.sprite = sprite;

        // Offsetting by half the sprite size centres it on spinnerNode's origin, so rotating the
        // node turns the sprite about its centre.
        sprite.setLocalTranslation(sprite.getWidth() * -0.5f, sprite.getHeight() * -0.5f, 0);
        spinnerNode.attachChild(sprite);

        // The label is placed after this.sprite is set, so getWidth and getHeight already return
        // the sprite's size: it spans one sprite width centred horizontally and sits one sprite
        // height below the origin.
        Label loading = new Label(Localizer.uiString("LOADING"), this.getWidth() / -2.0f,
                this.getHeight() * -1.0f, this.getWidth(), this.getHeight(), FontFactory.loadFont(assetManager, FontSize.MEDIUM));
        loading.setHorizontalAlign(HorizontalAlignment.CENTER);
        loading.setVerticalAlign(VerticalAlignment.BOTTOM);
        loading.setColor(Colors.gray());
        this.attachChild(loading);
    }

    @Override
    public float getWidth() {
        if (sprite != null)
            return sprite.getWidth();
        else
            return 0;
    }

    @Override
    public float getHeight() {
        if (sprite != null)
            return sprite.getHeight();
        else
            return 0;
    }

    /**
     * Also cancels any pending delayed show, so a later update cannot make the spinner visible
     * again.
     */
    public void hide() {
        setCullHint(CullHint.Always);
        showPending = false;
    }

    public void showAfterDelay() {
        showPending = true;
        elapsed = 0.0f;
    }

    @Override
    public void updateOpacity(float alpha) {
        // The alpha argument serves as a time step here: the node turns 2 * alpha radians about z,
        // only while the spinner is not culled.
        if (getCullHint() != CullHint.Always) {
            spinnerNode.rotate(0, 0, 2.0f * alpha);
        }

        if (showPending) {
            elapsed += alpha;
            // With duration at 0, the cull hint changes on the first update after showAfterDelay.
            if (elapsed >= duration) {
                setCullHint(CullHint.Never);
                showPending = false;
            }
        }
    }
}

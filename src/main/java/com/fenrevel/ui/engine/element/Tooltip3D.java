/*
 * A 3D scene node that shows a message as text, with an optional textured arrow quad. Settings
 * take effect when buildTooltip creates the child nodes. setText must come after buildTooltip,
 * because the text node is created there.
 */
package com.fenrevel.ui.engine.element;

import com.jme3.app.Application;
import com.jme3.asset.AssetManager;
import com.jme3.asset.TextureKey;
import com.jme3.font.BitmapFont;
import com.jme3.font.BitmapText;
import com.jme3.material.Material;
import com.jme3.material.RenderState;
import com.jme3.math.ColorRGBA;
import com.jme3.math.FastMath;
import com.jme3.renderer.queue.RenderQueue;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.shape.Quad;
import com.jme3.texture.Texture;
import com.jme3.texture.Texture2D;
import com.fenrevel.util.Colors;
import com.fenrevel.util.FontFactory;
import com.fenrevel.util.FontSize;

public class Tooltip3D extends Node {

    private BitmapText text;
    /**
     * Applied only in buildTooltip, so setting it after the tooltip is built does not recolor the
     * existing text.
     */
    private ColorRGBA textColor = Colors.skyBlue();
    private boolean arrowVisible = true;
    private float textScale = 0.05f;
    private String message;
    private AssetManager assetManager;
    private Application application;

    public Tooltip3D(Application application, AssetManager assetManager, String message) {
        this.message = message;
        this.assetManager = assetManager;
        this.application = application;
    }

    public void setArrowVisible(boolean arrowVisible) {
        this.arrowVisible = arrowVisible;
    }

    public void setTextScale(float value) {
        this.textScale = value;
    }

    public void buildTooltip() {

        // The arrow is an alpha-blended, unshaded quad in the transparent bucket, so its texture's
        // transparent areas show the scene behind it.
        if(arrowVisible) {
            Quad quad = new Quad(1.11555f, 1.11555f);
            Geometry geom = new Geometry("target_meter", quad);

            Material matTarget = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");

            // This texture is loaded through the application's asset manager, while the material
            // and the font use the asset manager passed to the constructor.
            Texture2D tooltip = (Texture2D) application.getAssetManager().loadTexture(new TextureKey("Textures/tooltip_arrow.png", true));
            tooltip.setMinFilter(Texture.MinFilter.BilinearNoMipMaps);
            matTarget.setTexture("ColorMap", tooltip);
            matTarget.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);
            geom.setMaterial(matTarget);
            geom.setQueueBucket(RenderQueue.Bucket.Transparent);

            // The arrow and the text share the same quarter turn about Y, so they face the same
            // way. The arrow is also flipped half a turn about Z.
            geom.rotate(0, -(float) (Math.PI / 2), FastMath.PI);
            geom.setLocalTranslation(0f, -1.78488f, 2.2311f);
            attachChild(geom);
        }

        BitmapFont font = FontFactory.loadFont(assetManager, FontSize.LARGE);

        text = new BitmapText(font);
        text.setText(message);
        text.setColor(textColor);
        text.rotate(0, -(float) (Math.PI / 2), 0);
        text.scale(textScale);

        attachChild(text);
    }

    public void setText(String value) {
        // The word "press", in any letter case, is replaced by "PRESS" with four trailing spaces.
        // Every other value is shown in upper case.
        if(value.equalsIgnoreCase("press")) {
            value = "PRESS    ";
        }

        text.setText(value.toUpperCase());
    }

    public void setTextColor(ColorRGBA textColor) {
        this.textColor = textColor;
    }
}

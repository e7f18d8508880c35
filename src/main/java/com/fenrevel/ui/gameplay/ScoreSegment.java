/*
 * Colored rectangle for one scored chunk of the need-to-win meter, drawn as a quad with an
 * alpha-blended unshaded material. getHeight returns the height given at construction, which can
 * differ from the quad's current geometry when the meter resizes it for animation.
 */
package com.fenrevel.ui.gameplay;

import com.jme3.asset.AssetManager;
import com.jme3.material.Material;
import com.jme3.material.RenderState.BlendMode;
import com.jme3.math.ColorRGBA;
import com.jme3.scene.Geometry;
import com.jme3.scene.shape.Quad;

/**
 * An individual piece of the score display on the need to win meter.
 */
public class ScoreSegment extends Geometry {
    private float width, height;
    final NeedToWinMeter meter;

    public ScoreSegment(NeedToWinMeter meter, AssetManager assets, float width, float height, ColorRGBA color) {
        super("segment", new Quad(width, height));
        this.meter = meter;
        this.width = width;
        this.height = height;
        
        Material unshaded = new Material(assets, "Common/MatDefs/Misc/Unshaded.j3md");
        unshaded.getAdditionalRenderState().setBlendMode(BlendMode.Alpha);
        unshaded.setColor("Color", color);
        
        this.setMaterial(unshaded);
    }

    public Quad getQuad() {
        return (Quad) mesh;
    }

    public float getHeight() {
        return height;
    }
}

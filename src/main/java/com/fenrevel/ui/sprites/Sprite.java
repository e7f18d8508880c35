package com.fenrevel.ui.sprites;

import com.jme3.math.Vector3f;
import com.jme3.renderer.queue.RenderQueue;
import com.jme3.scene.Geometry;
import com.jme3.scene.Spatial.CullHint;

/**
 * Sprite representation
 */
public class Sprite extends Geometry {

    /**
     * Kept next to the transform so setWidth and setHeight can rebuild the full scale while
     * leaving the other axis unchanged.
     */
    private float scaleX = 1;
    private float scaleY = 1;

    /**
     * Instancing for internal use
     */
    public Sprite() {
    }

    /**
     * Create a sprite from full info
     * @param name Name of the sprite
     * @param U1 Min U
     * @param U2 Max U
     * @param V1 Min V
     * @param V2 Max V
     * @param flip swap V1 and V2 in the texture coordinates
     */
    public Sprite(String name, float U1, float U2, float V1, float V2, boolean flip) {
        // The quad is 1 by 1, so the scale values set later are also the size that getWidth and
        // getHeight report.
        super(name, new SpriteQuad(1, 1, U1, U2, V1, V2, flip));
        // sprite will be in gui bucket
        setQueueBucket(RenderQueue.Bucket.Gui);
        setCullHint(CullHint.Never);
    }

    /**
     * Scale the sprite
     * @param sx Scale on X
     * @param sy Scale on Y
     */
    public void setSize(float sx, float sy) {
        // Both stored values are updated so a later setWidth or setHeight keeps the other one.
        scaleX = sx;
        scaleY = sy;
        setLocalScale(sx, sy, 1);
    }

    public void setWidth(float w)
    {
        scaleX = w;
        setLocalScale(new Vector3f(scaleX, scaleY, 1));
    }
    public void setHeight(float h)
    {
        scaleY = h;
        setLocalScale(new Vector3f(scaleX, scaleY, 1));
    }

    public float getWidth()
    {
        return scaleX;
    }
    public float getHeight()
    {
        return scaleY; 
    }

    /**
     * Set the position of the sprite
     * @param x X position
     * @param y Y position
     */
    public void setPosition(float x, float y) {
        setLocalTranslation(x, y, getLocalTranslation().getZ());
    }

    /**
     * Set X position
     * @param x X position
     */
    public void setX(float x) {
        setLocalTranslation(x, getLocalTranslation().y, getLocalTranslation().z);
    }

    /**
     * Set Y position
     * @param y Y position
     */
    public void setY(float y) {
        setLocalTranslation(getLocalTranslation().x, y, getLocalTranslation().z);
    }
    
    /**
     * The frame name, which tells two sprites of the same frame apart from others.
     */
    public String getId() {
        return getName();
    }

    public float getX() {
        return getLocalTranslation().x;
    }
    
    public float getY() {
        return getLocalTranslation().y;
    }
    
    /**
     * Top is Y plus height, which holds because the quad's vertices run from 0 up to height.
     */
    public float getTop() {
        return getLocalTranslation().y + getHeight();
    }
}

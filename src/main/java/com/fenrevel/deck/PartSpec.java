/*
 * A part item that adds what is needed to place it in the scene: model path, texture name, offset,
 * scale and rotation; locked starts false.
 */
package com.fenrevel.deck;

import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;

public class PartSpec extends Item {

    public String modelPath;
    public String textureName;
    public Vector3f offset;
    public float scale;
    public Quaternion rotation;
    public boolean locked = false;

    public PartSpec(String id, Category category) {
        super(id, category);
    }

}

package com.fenrevel.ui.sprites;

import com.jme3.math.Vector2f;

/**
 * One frame record parsed from a .pack file. SpriteAtlas may rewrite fileName to end in .pkm.
 */
public class SpriteFrame {
    // name of the page image file
    public String fileName;
    // name of sprite    
    public String name;
    // position within the sprite sheet
    public Vector2f origin;
    // size within the sprite sheet
    public Vector2f size;
    public int pageIndex;
    public boolean rotated;
    public Vector2f sourceOffset;
    public Vector2f sourceSize;
}

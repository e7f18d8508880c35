package com.fenrevel.ui.sprites;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A collection of frames
 */
public class SpriteSheet {
    // map of frames
    public Map frames; 
    // src folder in asset manager
    public String folder;
    // names of all pages
    public List pageNames;
    
    public SpriteSheet() {
        this.frames = new HashMap();
        this.pageNames = new ArrayList();
    }

    /**
     * Add a frame to the collection
     */
    public void addFrame(SpriteFrame frame) {
        // Frames are keyed by name, so a duplicate name replaces the earlier frame in the map.
        frames.put(frame.name, frame);
    }
}

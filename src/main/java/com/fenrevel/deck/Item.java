package com.fenrevel.deck;

import com.fenrevel.model.Score;

/**
 * This represents a generic item in the game. An item is defined by an 
 * ID and a category, and has an associated score object holding its parts.
 */
public class Item {
    
    public String id;
    public Category category;
    public Score part;
    
    public String name;
    public String description;
    public String iconPath;
    public String thumbnailPath;
    
    public int unlockLevel;
    public int level;
    public int sortOrder;
    public int rarity;
    public int price;
    
    public float weight;
    
    /**
     * The part Score is created here, so part is never null right after construction. id and
     * category are stored as given.
     */
    public Item(String id, Category category) {
        part = new Score();
        this.id = id;
        this.category = category;
    }
    
    
    public Score getPart() {
        return part;
    }
}

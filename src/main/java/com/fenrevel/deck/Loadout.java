package com.fenrevel.deck;

import com.fenrevel.model.Score;

import java.util.ArrayList;
import java.util.List;

/**
 * A deck item that holds a list of parts for each of four slots. assemble()
 * combines the deck's own parts with the selected entry of each list into a
 * single Score.
 */
public class Loadout extends Item {

    public List<Item> hats;
    public List<Item> uppers;
    public List<Item> lowers;
    public List<Item> shoes;

    public Loadout(String id) {
        super(id, Category.DECK);
        hats = new ArrayList();
        uppers = new ArrayList();
        lowers = new ArrayList();
        shoes = new ArrayList();
    }

    /**
     * Always adds the deck's own part first, then one part per slot in hat, upper, lower, shoes
     * order. An index at or past a list's size skips that slot. A negative index throws, and list
     * entries must be Items.
     */
    public Score assemble(int hatIndex, int upperIndex, int lowerIndex,
            int shoesIndex) {
        Score score = new Score();
        score.add(part);
        if (hats.size() > hatIndex) {
            score.add(((Item) hats.get(hatIndex)).part);
        }
        if (uppers.size() > upperIndex) {
            score.add(((Item) uppers.get(upperIndex)).part);
        }
        if (lowers.size() > lowerIndex) {
            score.add(((Item) lowers.get(lowerIndex)).part);
        }
        if (shoes.size() > shoesIndex) {
            score.add(((Item) shoes.get(shoesIndex)).part);
        }
        return score;
    }


}

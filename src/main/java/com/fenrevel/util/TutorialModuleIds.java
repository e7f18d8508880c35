package com.fenrevel.util;

import java.util.Arrays;
import java.util.List;

/**
 * The tutorial modules in the order they are played: 100 (the decks screen) and then 200 (the
 * results screen). Saves from before these ids hold 1 and 2, which SkateGameState counts as 100
 * and 200 done.
 */
public class TutorialModuleIds {
    private static final List<Integer> IDS = Arrays.asList(100, 200);

    public static List<Integer> getIds() {
        return IDS;
    }
}

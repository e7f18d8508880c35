package com.fenrevel.ui.gameplay;

import com.jme3.scene.Node;
import com.fenrevel.model.TrickObjective;
import com.fenrevel.ui.engine.element.Label;

public class GoalEntry {
    public int startIndex;
    public int endIndex;
    public int count;
    public boolean visible;
    public boolean completed;
    public TrickObjective target;
    public GoalInfo info;
    public Node node;
    public Label label;
    public String text;
    final GoalList goalList;

    public GoalEntry(GoalList goalList) {
        this.goalList = goalList;
        // Both indices start at -1, a value no zero-based index can take, until they are assigned.
        this.startIndex = -1;
        this.endIndex = -1;
    }
}

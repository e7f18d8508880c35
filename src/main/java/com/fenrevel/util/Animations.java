/*
 * Applies a looping animation by name to every animated spatial under a node, visiting the graph
 * depth first.
 */
package com.fenrevel.util;

import com.jme3.scene.Node;

public class Animations {
    public static void setLoopAnimation(Node spatial, String name) {
        AnimationNameVisitor visitor = new AnimationNameVisitor(name);
        spatial.depthFirstTraversal(visitor);
    }
}

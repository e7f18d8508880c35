/*
 * Five constants naming the skater's lean, exit, enter and stumble animations.
 */
package com.fenrevel.ui.gameplay;

public enum SkaterAnimationType {
    Lean_Animation,
    Exit_Animation,
    Enter1_Animation,
    Enter2_Animation,
    Stumble_Animation
}

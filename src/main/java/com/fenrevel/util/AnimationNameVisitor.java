package com.fenrevel.util;

import com.jme3.animation.AnimControl;
import com.jme3.scene.Spatial;

/**
 * a visitor component for setting a looping animation on each animated spatial
 */
class AnimationNameVisitor implements com.jme3.scene.d {
    private final String animName;

    AnimationNameVisitor(String name) {
        animName = name;
    }

    @Override
    public void a(Spatial spatial) {
       AnimControl animControl = (AnimControl) spatial.a(
                    AnimControl.class);
        if (animControl != null) {
            com.jme3.animation.a_2 animation;
            // Takes the first animation when the control reports more than zero. Otherwise it
            // falls back to the no-argument accessor.
            if (animControl.b() > 0)
                animation = animControl.a(0);
            else {
                animation = animControl.a();
            }
            // Every animated spatial loops, whatever its name.
            animation.a(com.jme3.animation.i.Loop);
            String animationName = animName;
            String modelName = spatial.C();
            // Only a spatial whose name equals "Skater-ogremesh" gets the prefix, so "idle"
            // becomes "Skater_idle".
            if (modelName.equals("Skater-ogremesh")) {
                animationName = "Skater_" + animationName;
            }
            animation.a(animationName);
        }
        }
    }

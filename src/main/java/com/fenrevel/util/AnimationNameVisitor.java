/*
 * For each spatial with an AnimControl, sets its first channel to loop the given animation,
 * creating a channel if there is none. The name is prefixed for one specific model.
 */
package com.fenrevel.util;

import com.jme3.animation.AnimControl;
import com.jme3.scene.Spatial;

/**
 * a visitor component for setting a looping animation on each animated spatial
 */
class AnimationNameVisitor implements com.jme3.scene.SceneGraphVisitor {
    private final String animName;

    AnimationNameVisitor(String name) {
        animName = name;
    }

    @Override
    public void visit(Spatial spatial) {
       AnimControl animControl = (AnimControl) spatial.getControl(
                    AnimControl.class);
        if (animControl != null) {
            com.jme3.animation.AnimChannel animation;
            // Reusing channel 0 means a repeat visit replaces the animation rather than adding
            // another channel.
            if (animControl.getNumChannels() > 0)
                animation = animControl.getChannel(0);
            else {
                animation = animControl.createChannel();
            }
            animation.setLoopMode(com.jme3.animation.LoopMode.Loop);
            String animationName = animName;
            String modelName = spatial.getName();
            // For a spatial with exactly this name the animation is looked up with a prefix; for
            // example, "Idle" becomes "Skater_Idle".
            if ("Skater-ogremesh".equals(modelName)) {
                animationName = "Skater_" + animationName;
            }
            animation.setAnim(animationName);
        }
        }
    }

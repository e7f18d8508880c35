/*
 * Contract for frame-driven animations: advance by a time delta, then ask whether the animation is
 * done.
 */
package com.fenrevel.ui.engine.animation;

public interface Animation {

    public abstract void update(float delta);

    public abstract boolean isFinished();

}

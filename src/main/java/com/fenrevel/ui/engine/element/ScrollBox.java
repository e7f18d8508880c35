/*
 * Scrolls a content node along one axis from touch drags and wheel deltas, then coasts with
 * decaying velocity and can snap to multiples of a snap width. handleTouch tracks the gesture
 * state (touching, scrollDelta, scrolledByWheel) and calls moveTo, which clamps to the bounds,
 * writes the content translation and reports the new position to the listener. updateOpacity runs
 * the per-frame coasting and calls snap once motion stops. snap, scrollTo and animateTo hand the
 * remaining travel to a tween registered under the "scrollBox" key of the shared input router.
 * Touch events are also passed down to TextButtons inside the content, which are reset once a drag
 * passes the scroll threshold.
 */
package com.fenrevel.ui.engine.element;

import com.jme3.asset.AssetManager;
import com.jme3.input.event.TouchEvent;
import com.jme3.input.event.TouchEvent.Type;
import com.jme3.math.FastMath;
import com.jme3.math.Vector2f;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.fenrevel.ui.engine.Easing;
import com.fenrevel.ui.engine.animation.FloatTween;
import com.fenrevel.ui.engine.element.listener.FloatListener;

import java.util.logging.Logger;

/**
 * a scrollable content container that handles touch input, scrolling physics,
 * momentum-based motion, and snap-to-item behavior. supports both horizontal
 * and vertical orientations, bounds constraints, and wheel input. manages
 * touch dispatch to contained elements and sends scroll position update
 * messages to scrollbars, scroll indicators and scroll boundary dependent
 * components.
 *
 */
public class ScrollBox extends Element {
    private static final Logger LOGGER = java.util.logging.Logger.getLogger(ScrollBox.class.getName());
    private FloatListener listener;
    private float animationDuration = 0.3f;
    /**
     * Displacement subtracted from position on each updateOpacity call; zero means the box is at
     * rest.
     */
    private float velocity = 0;
    /**
     * Cap on the magnitude of velocity in either direction, applied before each decay step.
     */
    private float maxOffset = 30f;
    /**
     * Current scroll offset, always the value last written to the content node by moveTo.
     */
    private float position = 0f;
    private boolean snapEnabled = false;
    /**
     * Zero turns snapping off, since snap only acts when this is non-zero.
     */
    private float snapWidth = 0f;
    private boolean touching = false;
    boolean animating = false;
    private boolean scrollWheelRelative=false;
    private float scrollSpeed = 1.5f;
    private float minBound = 0f;
    private float maxBound = 0f;
    /**
     * Sum of the scroll deltas since the gesture began; it is compared with widthPercent(1f) to
     * tell a drag from a tap.
     */
    private float scrollDelta = 0f;
    private boolean scrolledByWheel = false;
    private boolean boundsEnabled = false;
    private boolean horizontal = false;
    private boolean enabled = true;
    /**
     * We always keep the "moving" content in node
     */
    private Node content;

    public ScrollBox(AssetManager assetManager) {
        content = new Node();
        attachChild(content);
    }


    /**
     * Stored in enabled, which gates only the snap started when a touch ends in the UP branch of
     * handleTouch.
     */
    public void setReleaseSnapEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Node getContent() {
        return content;
    }

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    /**
     * Limit scrolling to given minimum and maximum values.
     *
     * @param minBound the left/bottom bound
     * @param maxBound the right/top bound
     */
    public void setBounds(float minBound, float maxBound) {
        this.minBound = minBound;
        this.maxBound = maxBound;
        this.boundsEnabled = true;
    }

    /**
     * returns bounds and 0,0 if bounds disabled.
     *
     * @return Vector2f x == min, y == max.
     */
    public Vector2f getBounds() {
        return new Vector2f(minBound, maxBound);
    }

    public void setScrollWheelRelative(boolean wheelRelative) {
        this.scrollWheelRelative = wheelRelative;
    }

    public void setScrollSpeed(float scrollSpeed) {
        this.scrollSpeed = scrollSpeed;
    }


    public void setSnapEnabled(boolean horizontal) {
        this.snapEnabled = horizontal;
    }

    /**
     * @param snapWidth in pixels
     */
    public void setSnapWidth(float snapWidth) {
        LOGGER.info("snapWidth: " + snapWidth);
        this.snapWidth = snapWidth;
    }

    public void setListener(FloatListener listener) {
        this.listener = listener;
    }

    public void setVelocity(float v) {
        this.velocity = v;
    }

    public void setMaxOffset(float maxOffset) {
        this.maxOffset = maxOffset;
    }

    @Override
    public void updateOpacity(float dt) {
        // Snap waits until momentum is gone, the finger is up and no tween is running, so it never
        // fights a drag or restarts a running animation.
        if (velocity == 0 && snapEnabled && !touching && !animating) {
            snap(dt);
        }
        if (velocity == 0 || touching) return;
        // check bounds
        if (velocity > maxOffset) velocity = maxOffset;
        if (velocity < maxOffset * -1) velocity = maxOffset * -1;

        float decayFactor = 0.7f;
        // Decay is scaled by the frame time: dt 0.016 gives 0.0112, so a velocity of 30 becomes
        // about 29.66 in that frame; tiny leftovers are zeroed below so coasting ends.
        float decay = dt * decayFactor;

        velocity = (1f - decay) * velocity;
        if (FastMath.abs(velocity) < FastMath.ZERO_TOLERANCE) velocity = 0;

        if (this.horizontal) {
            moveTo(position - velocity);
        } else {
            moveTo(position - velocity);
        }
    }

    private void snap(float dt) {
        if (snapWidth != 0) {
            // Java's remainder keeps the sign of position, so negative and positive offsets take
            // separate branches below.
            float remain = position % snapWidth;
            if (remain != 0 && !animating) {
                if (position < 0) {
                    // we scrolled in negative direction
                    // test if we are more than half of a snap width
                    if (FastMath.abs(remain) <= snapWidth / 2f) {
                        // we are less than half a snapWidth so we snap back
                        scrollTo(position - remain);
                    } else {
                        // With snapWidth 100, position -230 gives remain -30 and snaps back to
                        // -200, while -270 gives remain -70 and goes on to -270 - 30 = -300.
                        scrollTo(position - Math.abs(remain + snapWidth));
                    }
                } else {

                    // if remainder is less than halfway of snapwidth, go back
                    if (FastMath.abs(remain) <= snapWidth / 2f) {
                        scrollTo(position - remain);
                    } else {
                        // With snapWidth 100, position 230 has remain 30 and returns to 200;
                        // position 270 has remain 70 and advances by 30 to 300.
                        scrollTo(position + Math.abs((snapWidth - remain)));
                    }
                }
            }
        }
    }

    public void moveTo(float x) {
        if (Float.isNaN(x)) {
            LOGGER.info("moveTo x NaN");
            return;
        }
        // An unchanged position returns early, so the listener only hears about real moves.
        if (x == position) return;
        if (boundsEnabled) {
            // Hitting a bound also zeroes the momentum, so coasting stops at the edge instead of
            // pushing against it every frame.
            if (x < minBound) {
                velocity = 0;
                x = minBound;
            }
            if (x > maxBound) {
                x = maxBound;
                velocity = 0;
            }
        }
        // With horizontal set the offset goes to the content's y, otherwise to its x; the other
        // two coordinates are kept.
        if (horizontal) {
            content.setLocalTranslation(content.getLocalTranslation().x, x, content.getLocalTranslation().z);
        } else {
            content.setLocalTranslation(x, content.getLocalTranslation().y, content.getLocalTranslation().z);
        }
        position = x;
        // The listener receives the clamped value, not the requested one.
        if (listener != null) listener.onFloat(position);
    }

    public boolean isAnimating() {
        return animating;
    }

    public void scrollTo(float t) {
        animateTo(t, animationDuration);
    }

    public void animateTo(float t, float duration) {
        // The target is clamped here too, so the tween never ends outside the bounds.
        if (boundsEnabled) {
            if (t < minBound) t = minBound;
            if (t > maxBound) t = maxBound;
        }
        // While animating is true, updateOpacity does not call snap.
        this.animating = true;
        // Removing the previous "scrollBox" entry first keeps only one scroll tween registered at
        // a time.
        Element.getInputRouter().remove("scrollBox");
        FloatTween tween = new ScrollBoxValueUpdater(this, duration, position, t);
        tween.addListener(new ScrollBoxCompletion(this, t));
        tween.setEasing(Easing.POWER_IN_OUT_2);
        Element.getInputRouter().add("scrollBox", tween);
    }

    public boolean isTouching() {
        return touching;
    }

    @Override
    public boolean handleTouch(TouchEvent evt, float x, float y) {
        // Only SCROLL and MOVE events leave this true; DOWN and UP fall into the last else below
        // and report false.
        boolean used = true;
        LOGGER.info("touch " + evt.getType());

        // A new gesture discards momentum and the previous drag distance before buttons see the
        // press.
        if (evt.getType() == Type.DOWN) {
            this.velocity = 0;
            this.touching = true;
            this.scrolledByWheel = false;
            this.scrollDelta = 0f;
            dispatchTouch(evt, x, y, content);
        }

        if (evt.getType() == Type.UP) {
            this.touching = false;
            // The release snap runs only when enabled is set and the drag passed the 1% threshold;
            // a tap leaves the position alone.
            if (enabled && FastMath.abs(scrollDelta) > widthPercent(1f)) {
                if (scrolledByWheel) {
                    float snap = 0;
                    float partial = FastMath.abs(position % snapWidth);
                    snap = snapWidth - partial;
                    scrollTo(position - snap);
                } else {
                    scrollTo(position + FastMath.abs(position % snapWidth));
                }
            }
            // Buttons receive the release after scrollDelta is final, so dispatchTouch resets them
            // instead of letting a drag end in a click.
            dispatchTouch(evt, x, y, content);
        }

        if (evt.getType() == Type.SCROLL) {
            // Never let the scroll box get stuck in "touching" state
            // if we missed the DOWN EVENT
            if (!touching) {
                this.velocity = 0;
                this.touching = true;
                this.scrolledByWheel = false;
                this.scrollDelta = 0f;
            }
            // In relative mode each delta also becomes velocity scaled by scrollSpeed;
            // updateOpacity ignores it while touching, so the coasting starts once UP clears
            // touching.
            if (scrollWheelRelative) {
                if (horizontal) {
                    // When horizontal is set the vertical delta is used, matching moveTo writing
                    // horizontal offsets to y.
                    scrollDelta += evt.getDeltaY();
                    velocity = evt.getDeltaY() * scrollSpeed;
                    moveTo(position - evt.getDeltaY());
                } else {
                    scrollDelta += evt.getDeltaX();
                    velocity = evt.getDeltaX() * scrollSpeed;
                    moveTo(position - evt.getDeltaX());
                }

            } else {
                // The check uses the sum from before this event, so scrolledByWheel turns on from
                // the first event after the summed delta has become positive.
                if (scrollDelta > 0) scrolledByWheel = true;
                if (horizontal) {
                    scrollDelta += evt.getDeltaY();
                    moveTo(position - evt.getDeltaY());
                } else {
                    scrollDelta += evt.getDeltaX();
                    moveTo(position - evt.getDeltaX());
                }
            }
        } else if (evt.getType() != Type.MOVE) {
            // we don't handle longPress etc.
            used = false;
        }
        return used;
    }

    /**
     * Walks the node tree depth first, adding each child's local translation to the offsets so a
     * button's coordinates are relative to the content root.
     */
    private void dispatchTouch(TouchEvent evt, float offsetX, float offsetY, Node tree) {

        if (tree instanceof TextButton) {
            TextButton b = (TextButton) tree;

            // check if we've scrolled further than 1% of the width
            if (FastMath.abs(scrollDelta) > widthPercent(1f)) {
                // if yes: cancel the click (as if mouse dragged outside)
                b.reset();
            } else if (horizontal) {
                // On the scrolled axis the content's current translation is added so the hit test
                // follows the moved button; the other axis uses the given offset.
                b.handleTouch(evt, offsetX, b.getY() + offsetY + content.getLocalTranslation().y);
            } else {
                b.handleTouch(evt, b.getX() + offsetX + content.getLocalTranslation().x, offsetY);
            }
        }

        // Recursion also continues below a button, so nested buttons are reached.
        for (Spatial s : tree.getChildren()) {
            if (s instanceof Node) {
                Node child = (Node) s;
                float offsetX2 = child.getLocalTranslation().x + offsetX;
                float offsetY2 = child.getLocalTranslation().y + offsetY;
                dispatchTouch(evt, offsetX2, offsetY2, child);
            }
        }
    }


}

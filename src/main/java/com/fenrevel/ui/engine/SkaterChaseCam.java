/*
 * A jME ChaseCamera driven by touch instead of analog input. onTouch handles pinch zoom when
 * scaleEnabled is set and drag rotation when dragToRotate is set. Pinch changes are scaled by
 * Element.widthPercent(100) and turned into zoomCamera calls, which also pass the amount on to an
 * optional FrameUpdatable listener. Dragging is ignored while a pinch is under way, and the first
 * move of each drag only starts it.
 */
package com.fenrevel.ui.engine;

import com.jme3.input.ChaseCamera;
import com.jme3.input.InputManager;
import com.jme3.input.event.TouchEvent;
import com.jme3.renderer.Camera;
import com.jme3.scene.Spatial;
import com.fenrevel.ui.engine.element.Element;

import java.util.logging.Logger;

public class SkaterChaseCam extends ChaseCamera {
	private static final Logger log = Logger.getLogger(SkaterChaseCam.class.getName());
	private boolean scaleEnabled = false;
	private FrameUpdatable listener;
	private boolean dragStarted = false;
	private float lastSpan;
	private float lastScale;
	private boolean scaling = false;

	public SkaterChaseCam(Camera cam, Spatial target, InputManager inputManager) {
		super(cam, target, inputManager);
		// Sets ChaseCamera's inherited settings: inverted y, rotation speed and sensitivity, zoom
		// sensitivity and smooth motion.
		invertYaxis = true;
		rotationSpeed = 12.0F;
		rotationSensitivity = 3.0F;
		zoomSensitivity = 4.0F;
		smoothMotion = true;
	}

	@Override
	public void onAnalog(String name, float value, float tpf) {
		//noop
	}

	@Override
	public void setDefaultDistance(float distance) {
		log.info("setting default distance: " + distance);
		super.setDefaultDistance(distance);
	}

	public boolean onTouch(TouchEvent evt, float tpf, float tpfSinceLastFrame) {
		boolean consume = true;
		if (scaleEnabled) {
			if (evt.getType() == com.jme3.input.event.TouchEvent.Type.SCALE_START) {
				// lastSpan holds the scale factor and lastScale the scaled span; they are the
				// baselines for the first SCALE_MOVE.
				lastSpan = evt.getScaleFactor();
				lastScale = evt.getScaleSpan() / Element.widthPercent(100.0F);
				scaling = true;
			}
			if (evt.getType() == com.jme3.input.event.TouchEvent.Type.SCALE_MOVE) {
				float scaleVal = evt.getScaleSpan() / Element.widthPercent(100.0F);
				// The amount is the change in scaled span times 100. For example, a change from
				// 0.30 to 0.35 gives 5, passed as 2 or -2 depending on whether the scale factor
				// shrank or grew.
				float adjustScale = com.jme3.math.FastMath.abs(lastScale - scaleVal) * 100.0F;
				if (evt.getScaleFactor() < lastSpan) {
					zoomCamera(adjustScale * 0.4F);
				} else {
					zoomCamera(adjustScale * -0.4F);
				}
				lastSpan = evt.getScaleFactor();
				lastScale = scaleVal;
			}
			if (evt.getType() == com.jme3.input.event.TouchEvent.Type.SCALE_END) {
				scaling = false;
			}
		}
		// Drag rotation pauses during a pinch so that a two-finger gesture does not also rotate.
		if (dragToRotate && !scaling) {
			if (evt.getType() == com.jme3.input.event.TouchEvent.Type.UP) {
				// Lifting the finger ends the drag, so the next MOVE starts a new one.
				dragStarted = false;
			}
			if (evt.getType() == com.jme3.input.event.TouchEvent.Type.MOVE) {
				// the first move of a drag only starts it
				if (!dragStarted) {
					dragStarted = true;
					return consume;
				}
				// The deltas are divided by Element.widthPercent(100.0F) and
				// Element.heightPercent(-100.0F) before rotating.
				rotateCamera(evt.getDeltaX() / Element.widthPercent(100.0F));
				vRotateCamera(evt.getDeltaY() / Element.heightPercent(-100.0F));
			}
		}
		// With both gestures off, the event is left unconsumed. Otherwise every event is reported
		// as consumed, even one that was not acted on.
		if (!scaleEnabled && !dragToRotate) {
			consume = false;
		}
		return consume;
	}

	/**
	 * After zooming, passes the raw amount to the listener, if one is set.
	 */
	@Override
	public void zoomCamera(float value) {
		super.zoomCamera(value);
		if (listener != null) {
			listener.update(value);
		}
	}

	/**
	 * Passing null stops the forwarding.
	 */
	public void setListener(FrameUpdatable listenerValue) {
		this.listener = listenerValue;
	}

	public void setScaleEnabled(boolean togglePinchZoom) {
		scaleEnabled = togglePinchZoom;
	}
}

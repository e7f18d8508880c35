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
		U = true;
		g = 12.0F;
		k = 3.0F;
		j = 4.0F;
		o = true;
	}

	@Override
	public void a(String name, float value, float tpf) {
		//noop
	}

	@Override
	public void j(float distance) {
		log.info("setting default distance: " + distance);
		super.j(distance);
	}

	public boolean onTouch(TouchEvent evt, float tpf, float tpfSinceLastFrame) {
		boolean consume = true;
		if (scaleEnabled) {
			if (evt.d() == com.jme3.input.event.b_2.SCALE_START) {
				lastSpan = evt.k();
				scaling = true;
			}
			if (evt.d() == com.jme3.input.event.b_2.SCALE_MOVE) {
				float scaleVal = evt.l() / Element.widthPercent(100.0F);
				float adjustScale = com.jme3.math.c.f(lastScale - scaleVal) * 100.0F;
				if (evt.k() < lastSpan) {
					c(adjustScale * 0.4F);
				} else {
					c(adjustScale * -0.4F);
				}
				lastSpan = evt.k();
				lastScale = scaleVal;
			}
			if (evt.d() == com.jme3.input.event.b_2.SCALE_END) {
				scaling = false;
			}
		}
		if (P && !scaling) {
			if (evt.d() == com.jme3.input.event.b_2.UP) {
				dragStarted = false;
			}
			if (evt.d() == com.jme3.input.event.b_2.MOVE) {
				// the first move of a drag only starts it
				if (!dragStarted) {
					dragStarted = true;
					return consume;
				}
				b(evt.g() / Element.widthPercent(100.0F));
				d(evt.h() / Element.heightPercent(-100.0F));
			}
		}
		if (!scaleEnabled && !P) {
			consume = false;
		}
		return consume;
	}

	@Override
	public void c(float value) {
		super.c(value);
		if (listener != null) {
			listener.update(value);
		}
	}

	public void setListener(FrameUpdatable listenerValue) {
		this.listener = listenerValue;
	}

	public void setScaleEnabled(boolean togglePinchZoom) {
		scaleEnabled = togglePinchZoom;
	}
}

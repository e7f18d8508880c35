/*
 * Moves a sprite each frame after its tween delay and fades it out over the second half of the
 * duration.
 */
package com.fenrevel.ui.engine;

import com.jme3.material.MatParam;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector2f;
import com.jme3.scene.Spatial;
import com.fenrevel.ui.engine.animation.Vector2Tween;
import com.fenrevel.ui.engine.element.Element;
import com.fenrevel.ui.sprites.Sprite;

class SpriteFadeAction extends Vector2Tween {
	
	final ScreenManager screen;
	
	private final Sprite sprite;
	private final float slideDistance;
	
	SpriteFadeAction (ScreenManager screen, float duration, float delay, Vector2f start, Vector2f end, Sprite sprite, float slideDistance) {
		super(duration, delay, start, end);
		this.screen = screen;
		this.sprite = sprite;
		this.slideDistance = slideDistance;
	}

	@Override
	public void update (float delta) {
		super.update(delta);
		// Until the delay has passed, the sprite is left untouched; after that it is made visible
		// on every update.
		if (elapsed > delay) {
			sprite.setCullHint(Spatial.CullHint.Never);
			// slide the sprite upwards, fading it out during the second half
			float t = (elapsed - delay) / duration;
			// The step taken off y is 80 percent of the height times t, delta and slideDistance,
			// so it grows as t grows.
			float nextY = sprite.getLocalTranslation().y - (Element.heightPercent(80.0f) * t * delta * slideDistance);
			// x follows the tween's current vector, while y comes from the running slide.
			sprite.setLocalTranslation(current.x, nextY, sprite.getLocalTranslation().z);
			MatParam param = sprite.getMaterial().getParam("Color");
			if (param != null) {
				// The color is changed in place on the material parameter's own value.
				ColorRGBA color = (ColorRGBA) param.getValue();
				if (t > 0.5f) {
					// t = 0.75 gives alpha 0.5, so a is 0.5; at t = 1, a reaches 0.
					float alpha = (t - 0.5f) / 0.5f;
					color.a = 1.0f - alpha;
				}
			}
		}
	}

}

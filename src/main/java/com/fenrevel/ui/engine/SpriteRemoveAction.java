/*
 * On completion it hides the sprite and detaches it from the screen manager's root element.
 */
package com.fenrevel.ui.engine;

import com.jme3.scene.Spatial;
import com.fenrevel.ui.engine.animation.CompletionListener;
import com.fenrevel.ui.sprites.Sprite;

class SpriteRemoveAction implements CompletionListener {
	
	final ScreenManager screen;
	
	private final Sprite sprite;
	
	SpriteRemoveAction (ScreenManager screen, Sprite sprite) {
		this.screen = screen;
		this.sprite = sprite;
	}

	@Override
	public void onComplete() {
		sprite.setCullHint(Spatial.CullHint.Always);
		screen.rootElement.detachChild(sprite);
	}
	
}

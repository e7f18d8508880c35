/*
 * Element holding nine bonus sprites keyed 1 to 9, all attached at construction. showBonus shows
 * the sprite whose key equals the given multiplier, culls the rest and returns the shown one.
 */
package com.fenrevel.ui.gameplay;

import com.jme3.asset.AssetManager;
import com.jme3.scene.Spatial.CullHint;
import com.fenrevel.ui.engine.element.Element;
import com.fenrevel.ui.sprites.AtlasLoader;
import com.fenrevel.ui.sprites.Sprite;

import java.util.HashMap;
import java.util.Map;

public class ComboDisplay extends Element {
	private static final int[] multipliers = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
	private Map bonusSprites = new HashMap();

	public ComboDisplay(AtlasLoader atlasLoader, AssetManager assetManager) {
		// This x1 sprite is loaded only to size the element; the loop loads and attaches its own
		// x1 copy.
		Sprite s = atlasLoader.loadSprite("play_bonus_x1", assetManager);
		size.set(s.getWidth(), s.getHeight());
		// Starting at index 1 skips the 0 entry, so the keys run from 1 to 9.
		for (int bonusIndex = 1; bonusIndex < multipliers.length; bonusIndex++) {
			Sprite bonusSprite = atlasLoader.loadSprite("play_bonus_x" + multipliers[bonusIndex], assetManager);
			bonusSprites.put(multipliers[bonusIndex], bonusSprite);
			attachChild(bonusSprite);
		}
	}

	public Sprite showBonus(float multiplier) {
		Sprite result = null;
		for (Object value : bonusSprites.keySet()) {
			Sprite bonusSprite = (Sprite) bonusSprites.get((Integer) value);
			// The int key is widened to float for the comparison, so 2.0f matches key 2 and 2.5f
			// matches no key.
			if (((Integer) value).intValue() != multiplier) {
				bonusSprite.setCullHint(CullHint.Always);
			} else {
				bonusSprite.setCullHint(CullHint.Never);
				result = bonusSprite;
			}
		}
		
		if (result == null) {
			result = (Sprite) bonusSprites.get( (Object) Integer.valueOf(0) );
			if (result != null) {
				result.setCullHint(CullHint.Never);
			}
			
		}
		
		return result;
		
	}
	
}

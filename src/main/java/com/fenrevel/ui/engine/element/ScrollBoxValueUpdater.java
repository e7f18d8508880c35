/*
 * Animates a ScrollBox: each FloatTween step passes the tweened offset to moveTo.
 */
package com.fenrevel.ui.engine.element;

import com.fenrevel.ui.engine.animation.FloatTween;

class ScrollBoxValueUpdater extends FloatTween {
	final ScrollBox scrollBox;
	ScrollBoxValueUpdater(
			ScrollBox scrollBox,
			float startValue, float endValue, float duration) {
		super(startValue, endValue, duration);
		this.scrollBox = scrollBox;
	}

	@Override
	public void applyValue(float value) {
		scrollBox.moveTo(value);
	}
}

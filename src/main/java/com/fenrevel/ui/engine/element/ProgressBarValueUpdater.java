/*
 * Animates a ProgressBar: each FloatTween step writes the value into progressClamped and lays the
 * bar out again so it shows that value.
 */
package com.fenrevel.ui.engine.element;

import com.fenrevel.ui.engine.animation.FloatTween;

class ProgressBarValueUpdater extends FloatTween {
	final ProgressBar bar;
	ProgressBarValueUpdater(ProgressBar pb, float startValue, float endValue, float duration) {
		super(startValue, endValue, duration);
		bar = pb;
	}

	@Override
	public void applyValue(float value) {
		bar.progressClamped = value;
		bar.updateLayout();
	}
}

/*
 * Ends a ScrollBox animation by clearing its animating flag, then moving the box to the offset
 * given at construction.
 */
package com.fenrevel.ui.engine.element;

import com.fenrevel.ui.engine.animation.CompletionListener;

class ScrollBoxCompletion implements CompletionListener {
	final ScrollBox scrollBox;
	private final float offset;
	ScrollBoxCompletion(
			final ScrollBox scrollBox, final float offset) {
		this.scrollBox = scrollBox;
		this.offset = offset;
	}

	@Override
	public void onComplete() {
		scrollBox.animating = false;
		scrollBox.moveTo(offset);
	}
}

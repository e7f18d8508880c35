/*
 * Swaps the first button's middle left and right art in a three-choice dialog between pressed and
 * normal sprites. It reports choice 0 when a release counts as pressed.
 */
package com.fenrevel.ui.engine.element;

import com.jme3.scene.Spatial.CullHint;
import com.fenrevel.ui.engine.element.listener.ToggleListener;

class ThreeChoiceDialogOptionOneListener implements ToggleListener {
	final ThreeChoiceDialog dialog;
	ThreeChoiceDialogOptionOneListener(ThreeChoiceDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void onActivate() {
		dialog.button1MidLeftPressed.setCullHint(CullHint.Never);
		dialog.button1MidRightPressed.setCullHint(CullHint.Never);

		dialog.button1MidLeft.setCullHint(CullHint.Always);
		dialog.button1MidRight.setCullHint(CullHint.Always);
	}

	@Override
	public void onToggle(boolean pressed) {
		dialog.button1MidLeftPressed.setCullHint(CullHint.Always);
		dialog.button1MidRightPressed.setCullHint(CullHint.Always);

		dialog.button1MidLeft.setCullHint(CullHint.Never);
		dialog.button1MidRight.setCullHint(CullHint.Never);
		// Choices are numbered from 0, so options two and three report 1 and 2; the art is
		// restored whether or not this fires.
		if ( pressed && dialog.listener != null) {
			dialog.listener.onCount(0);
		}
	}
}

/*
 * Swaps a one-choice dialog's left and right button art: onActivate shows the pressed pair and
 * onToggle restores the normal pair.
 */
package com.fenrevel.ui.engine.element;

import com.jme3.scene.Spatial.CullHint;
import com.fenrevel.ui.engine.element.listener.ToggleListener;

class OneChoiceDialogListener implements ToggleListener {

	final OneChoiceDialog dialog;
	OneChoiceDialogListener(OneChoiceDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void onActivate() {
		dialog.leftButtonPressedIcon.setCullHint(CullHint.Never);
		dialog.rightButtonPressedIcon.setCullHint(CullHint.Never);

		dialog.leftButtonIcon.setCullHint(CullHint.Always);
		dialog.rightButtonIcon.setCullHint(CullHint.Always);
	}
	@Override
	public void onToggle(boolean pressed) {
		dialog.leftButtonPressedIcon.setCullHint(CullHint.Always);
		dialog.rightButtonPressedIcon.setCullHint(CullHint.Always);

		dialog.leftButtonIcon.setCullHint(CullHint.Never);
		dialog.rightButtonIcon.setCullHint(CullHint.Never);
		// Only a release counted as pressed reports choice 0; the art is restored either way.
		if (pressed && dialog.callback != null) {
			dialog.callback.onCount(0);
		}

	}
}

package com.fenrevel.ui.engine.element;

import com.jme3.scene.Spatial.CullHint;
import com.fenrevel.ui.engine.element.listener.ToggleListener;

/**
 * A press swaps the second button's halves to their pressed sprites. A release restores them and
 * reports choice 1 only if the button is still pressed.
 */
class ThreeChoiceDialogOptionTwoListener implements ToggleListener {

	final ThreeChoiceDialog dialog;
	ThreeChoiceDialogOptionTwoListener(ThreeChoiceDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onActivate() {
		dialog.secondButtonRightPressed.setCullHint(CullHint.Never);
		dialog.secondButtonLeftPressed.setCullHint(CullHint.Never);

		dialog.secondButtonLeft.setCullHint(CullHint.Always);
		dialog.secondButtonRight.setCullHint(CullHint.Always);
	}
	@Override
	public void onToggle(boolean pressed) {
		dialog.secondButtonRightPressed.setCullHint(CullHint.Always);
		dialog.secondButtonLeftPressed.setCullHint(CullHint.Always);

		dialog.secondButtonLeft.setCullHint(CullHint.Never);
		dialog.secondButtonRight.setCullHint(CullHint.Never);
		if (pressed && dialog.listener != null) {
			dialog.listener.onCount(1);
		}
	}
}

package com.fenrevel.ui.engine.element;

import com.jme3.scene.Spatial.CullHint;
import com.fenrevel.ui.engine.element.listener.ToggleListener;

/**
 * A press swaps the third button's halves to their pressed sprites. A release restores them and
 * reports choice 2 only if the button is still pressed.
 */
class ThreeChoiceDialogOptionThreeListener implements ToggleListener {

	final ThreeChoiceDialog dialog;
	ThreeChoiceDialogOptionThreeListener(ThreeChoiceDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void onActivate() {
		dialog.thirdButtonRightPressed.setCullHint(CullHint.Never);
		dialog.thirdButtonLeftPressed.setCullHint(CullHint.Never);

		dialog.thirdButtonLeft.setCullHint(CullHint.Always);
		dialog.thirdButtonRight.setCullHint(CullHint.Always);
	}
	@Override
	public void onToggle(boolean pressed) {
		dialog.thirdButtonRightPressed.setCullHint(CullHint.Always);
		dialog.thirdButtonLeftPressed.setCullHint(CullHint.Always);

		dialog.thirdButtonLeft.setCullHint(CullHint.Never);
		dialog.thirdButtonRight.setCullHint(CullHint.Never);
		if (pressed && dialog.listener != null) {
			dialog.listener.onCount(2);
		}
	}
}

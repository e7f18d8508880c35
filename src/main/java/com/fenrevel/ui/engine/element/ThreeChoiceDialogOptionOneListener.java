package com.fenrevel.ui.engine.element;

import com.jme3.scene.Spatial.CullHint;
import com.fenrevel.ui.engine.element.listener.ToggleListener;

/**
 * A press swaps the first button's halves to their pressed sprites. A release restores them and
 * reports choice 0 only if the button is still pressed.
 */
class ThreeChoiceDialogOptionOneListener implements ToggleListener {
	final ThreeChoiceDialog dialog;
	ThreeChoiceDialogOptionOneListener(ThreeChoiceDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void onActivate() {
		dialog.firstButtonLeftPressed.setCullHint(CullHint.Never);
		dialog.firstButtonRightPressed.setCullHint(CullHint.Never);

		dialog.firstButtonLeft.setCullHint(CullHint.Always);
		dialog.firstButtonRight.setCullHint(CullHint.Always);
	}

	@Override
	public void onToggle(boolean pressed) {
		dialog.firstButtonLeftPressed.setCullHint(CullHint.Always);
		dialog.firstButtonRightPressed.setCullHint(CullHint.Always);

		dialog.firstButtonLeft.setCullHint(CullHint.Never);
		dialog.firstButtonRight.setCullHint(CullHint.Never);
		if ( pressed && dialog.listener != null) {
			dialog.listener.onCount(0);
		}
	}
}

package com.fenrevel.ui.engine.element;

import com.jme3.scene.Spatial.CullHint;
import com.fenrevel.ui.engine.element.listener.ToggleListener;

/**
 * Swaps both halves of the single button between their normal and pressed sprites.
 */
class OneChoiceDialogListener implements ToggleListener {

	final OneChoiceDialog dialog;
	OneChoiceDialogListener(OneChoiceDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void onActivate() {
		dialog.buttonLeftPressed.setCullHint(CullHint.Never);
		dialog.buttonRightPressed.setCullHint(CullHint.Never);

		dialog.buttonLeft.setCullHint(CullHint.Always);
		dialog.buttonRight.setCullHint(CullHint.Always);
	}
	@Override
	public void onToggle(boolean pressed) {
		dialog.buttonLeftPressed.setCullHint(CullHint.Always);
		dialog.buttonRightPressed.setCullHint(CullHint.Always);

		dialog.buttonLeft.setCullHint(CullHint.Never);
		dialog.buttonRight.setCullHint(CullHint.Never);
		// The visuals reset either way, but choice 0 is reported only when the button is released
		// while still pressed.
		if (pressed && dialog.listener != null) {
			dialog.listener.onCount(0);
		}

	}
}

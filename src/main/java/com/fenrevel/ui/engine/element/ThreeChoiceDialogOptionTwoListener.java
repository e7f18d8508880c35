/*
 * Swaps the second button's middle left and right art in a three-choice dialog between pressed and
 * normal sprites. It reports choice 1 when a release counts as pressed.
 */
package com.fenrevel.ui.engine.element;

import com.jme3.scene.Spatial.CullHint;
import com.fenrevel.ui.engine.element.listener.ToggleListener;

class ThreeChoiceDialogOptionTwoListener implements ToggleListener {

	final ThreeChoiceDialog dialog;
	ThreeChoiceDialogOptionTwoListener(ThreeChoiceDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onActivate() {
		dialog.button2MidRightPressed.setCullHint(CullHint.Never);
		dialog.button2MidLeftPressed.setCullHint(CullHint.Never);

		dialog.button2MidLeft.setCullHint(CullHint.Always);
		dialog.button2MidRight.setCullHint(CullHint.Always);
	}
	@Override
	public void onToggle(boolean pressed) {
		dialog.button2MidRightPressed.setCullHint(CullHint.Always);
		dialog.button2MidLeftPressed.setCullHint(CullHint.Always);

		dialog.button2MidLeft.setCullHint(CullHint.Never);
		dialog.button2MidRight.setCullHint(CullHint.Never);
		// The second option is index 1 between options one and three at 0 and 2; nothing is sent
		// without a listener.
		if (pressed && dialog.listener != null) {
			dialog.listener.onCount(1);
		}
	}
}

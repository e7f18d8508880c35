/*
 * Swaps the third button's middle left and right art in a three-choice dialog between pressed and
 * normal sprites. It reports choice 2 when a release counts as pressed.
 */
package com.fenrevel.ui.engine.element;

import com.jme3.scene.Spatial.CullHint;
import com.fenrevel.ui.engine.element.listener.ToggleListener;

class ThreeChoiceDialogOptionThreeListener implements ToggleListener {

	final ThreeChoiceDialog dialog;
	ThreeChoiceDialogOptionThreeListener(ThreeChoiceDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void onActivate() {
		dialog.button3MidRightPressed.setCullHint(CullHint.Never);
		dialog.button3MidLeftPressed.setCullHint(CullHint.Never);

		dialog.button3MidLeft.setCullHint(CullHint.Always);
		dialog.button3MidRight.setCullHint(CullHint.Always);
	}
	@Override
	public void onToggle(boolean pressed) {
		dialog.button3MidRightPressed.setCullHint(CullHint.Always);
		dialog.button3MidLeftPressed.setCullHint(CullHint.Always);

		dialog.button3MidLeft.setCullHint(CullHint.Never);
		dialog.button3MidRight.setCullHint(CullHint.Never);
		// The third option is index 2 because options one and two report 0 and 1; nothing is sent
		// without a listener.
		if (pressed && dialog.listener != null) {
			dialog.listener.onCount(2);
		}
	}
}

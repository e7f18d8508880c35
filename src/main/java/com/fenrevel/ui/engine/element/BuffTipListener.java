/*
 * Toggle listener for a buff tip: toggles are ignored, and activating it asks the tip's topbar to
 * hide the tip.
 */
package com.fenrevel.ui.engine.element;

import com.fenrevel.ui.engine.element.listener.ToggleListener;

class BuffTipListener implements ToggleListener {
	final BuffTip tip;

	BuffTipListener(BuffTip tip) {
		this.tip = tip;
	}

	@Override
	public void onToggle(boolean selected) {
		return;
	}

	@Override
	public void onActivate() {
		tip.topbar.hideBuffTip();
	}
}

package com.fenrevel.ui.gameplay;

import com.jme3.font.BitmapFont;
import com.fenrevel.ui.engine.element.Label;
import com.fenrevel.util.Colors;

/**
 * The survival strikes: one X per strike, three end the run.
 */
class StrikeDisplay extends Label {
	StrikeDisplay(float x, float y, float width, float height, BitmapFont font) {
		super("", x, y, width, height, font);
		setColor(Colors.red());
	}

	void addStrike() {
		setCaption(getCaption() + "X ");
	}
}

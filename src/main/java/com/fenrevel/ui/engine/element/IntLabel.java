/*
 * Label that shows an int with thousands grouping and can animate between values through a tween
 * registered with the shared input router.
 */
package com.fenrevel.ui.engine.element;

import com.jme3.font.BitmapFont;
import com.fenrevel.ui.engine.Easing;
import com.fenrevel.ui.engine.animation.CompletionListener;
import com.fenrevel.ui.engine.animation.FloatTween;

import java.text.DecimalFormat;

public class IntLabel extends Label {

	private static float animDuration = 1.0f;
	CompletionListener labelAnimator;
	private int value;
	/**
	 * Grouping pattern: 1234567 becomes "1,234,567".
	 */
	private DecimalFormat formatter = new DecimalFormat("#,###");

	public IntLabel(String caption, float left, float top, float width, float height, BitmapFont font) {
		super(caption, left, top, width, height, font);
	}
	
	public void setValue(int val) {
		this.value = val;

		// a change in length while icons are hidden needs a fresh layout
		if(formatter.format(val).length() != this.getCaption().length() && this.isIconsHidden()) {
			this.setIconsHidden(false);
			this.setCaption(formatter.format(val));
			layout();
			this.setIconsHidden(true);
		} else {
			String newVal = formatter.format(val);
			if(newVal.length() == 1) {
				// single digit symbol needs location stability
				this.setCaption(newVal + "  ");
			} else {
				this.setCaption(newVal);
			}
		}
	}
	
	public int getValue() {
		return this.value;
	}
	
	public void animateTo(int finalVal) {
		this.setIconsHidden(true);
		// Tweens from the stored value, not the displayed text, over a one-second duration shared
		// by all instances.
		FloatTween labelAnim = new IntLabelTween(this, animDuration, this.getValue(), finalVal);
		labelAnim.setEasing(Easing.POWER_IN_OUT_2);
		labelAnim.addListener(new IntLabelHideListener(this));
		com.fenrevel.ui.engine.element.Element.getInputRouter().add("intLabel", labelAnim);		
	}
}

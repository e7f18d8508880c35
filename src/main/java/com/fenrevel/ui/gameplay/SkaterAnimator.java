package com.fenrevel.ui.gameplay;

import com.jme3.animation.AnimChannel;
import com.jme3.animation.AnimControl;
import com.jme3.animation.LoopMode;
import com.jme3.scene.Spatial;
import com.prirevik.rhythm.TrickInfo;

/**
 * Plays the skater's and the board's animations for a run. The skater's copy of an animation is
 * named with the "Skater_" prefix (as AnimationNameVisitor does); a model without the animation,
 * or without an AnimControl, simply does not animate.
 */
class SkaterAnimator {
	private final GameplayScreen screen;
	private AnimControl skaterControl;
	private AnimChannel skaterChannel;
	private AnimControl boardControl;
	private AnimChannel boardChannel;
	/**
	 * The take-off value of the current airtime, from TrickListener.onAirtime.
	 */
	private float takeOff;
	SkaterAnimationType current;

	SkaterAnimator(GameplayScreen screen) {
		this.screen = screen;
	}

	void setSkater(Spatial skater) {
		skaterControl = skater.getControl(AnimControl.class);
		skaterChannel = skaterControl != null ? skaterControl.createChannel() : null;
	}

	void setBoard(Spatial board) {
		boardControl = board.getControl(AnimControl.class);
		boardChannel = boardControl != null ? boardControl.createChannel() : null;
	}

	void play(SkaterAnimationType type) {
		current = type;
		playByName(type.name());
	}

	/**
	 * Called as an airtime starts; a stronger take-off plays the trick faster.
	 */
	void update(float takeOff) {
		this.takeOff = takeOff;
	}

	/**
	 * The grab (or single) animation of the trick picked for this airtime.
	 */
	String nextAnimation() {
		TrickInfo trick = screen.inputHandler;
		return trick != null ? trick.getGrabAnimation() : null;
	}

	void playByName(String name) {
		if (name == null) {
			return;
		}
		float speed = takeOff > 0 ? Math.max(0.5f, Math.min(2.0f, takeOff / 5.5f)) : 1.0f;
		playOn(skaterControl, skaterChannel, "Skater_" + name, speed);
		playOn(boardControl, boardChannel, name, speed);
	}

	private static void playOn(AnimControl control, AnimChannel channel, String name, float speed) {
		if (channel != null && control.getAnim(name) != null) {
			channel.setAnim(name);
			channel.setLoopMode(LoopMode.DontLoop);
			channel.setSpeed(speed);
		}
	}
}

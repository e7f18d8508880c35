/*
 * Holds an animation and its track key between TimelineManager.add and the next update, which puts
 * it on that track.
 */
package com.fenrevel.ui.engine;

import com.fenrevel.ui.engine.animation.Animation;

class PendingTrack {
	
	final TimelineManager owner;
	
	public String key;
	public Animation callback;
	public PendingTrack (TimelineManager owner, String key, Animation callback) {
		this.owner = owner;
		this.key = key;
		this.callback = callback;
	}
	
}

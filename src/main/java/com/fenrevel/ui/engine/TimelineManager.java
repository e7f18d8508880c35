/*
 * Runs animations grouped into named tracks. add only queues a PendingTrack; each update first
 * moves queued items onto their tracks, creating a track on first use, then advances every item of
 * each playing track by the elapsed time and drops the finished ones. pause and play switch a
 * track's state, and a paused track is skipped. All methods are synchronized, so adds from other
 * threads land in the next update.
 */
package com.fenrevel.ui.engine;

import com.fenrevel.ui.engine.animation.Animation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TimelineManager {
	
	private Map tracks = new HashMap();
	
	private List pending = new ArrayList();
	private List queued = new ArrayList();
	private List finished = new ArrayList();
	
	public synchronized void update (float elapsed) {
		
		for (PendingTrack add : (List<PendingTrack>)pending) {
			PlayableElement track = (PlayableElement) tracks.get(add.key);
			if (track == null) {
				track = new PlayableElement(add.key);
				tracks.put(add.key, track);
			}
			track.items.add(add.callback);
		}
		pending.clear();
		
		for (String key : (Set<String>)tracks.keySet()) {
			PlayableElement track = (PlayableElement) tracks.get(key);
			switch (track.state) {
				case PLAYING:
					for (Animation item : (List<Animation>)track.items) {
						item.update(elapsed);
						if (item.isFinished()) {
							finished.add(item);
						}
					}
					// Finished items are removed after the loop, so the list being iterated is not
					// changed; the finished list is reused as scratch.
					track.items.removeAll(finished);
					finished.clear();
					break;
				case PAUSED:
					break;
				default:
					break;
			}
		}
	}
	
	public synchronized void add (String key, Animation item) {
		pending.add(new PendingTrack(this, key, item));
	}
	
	/**
	 * Drops the whole track with its state; items still pending for the key recreate it on the
	 * next update.
	 */
	public synchronized void remove (String key) {
		tracks.remove(key);
	}
	
	public synchronized void remove (String key, Animation item) {
		PlayableElement track = (PlayableElement) tracks.get(key);
		if (track != null) {
			track.items.remove(item);
		}
	}
	
	public synchronized void pause (String key) {
		PlayableElement track = (PlayableElement) tracks.get(key);
		if (track != null) {
			track.state = PlayState.PAUSED;
		}
	}
	
	public synchronized void play (String key) {
		PlayableElement track = (PlayableElement) tracks.get(key);
		if (track != null) {
			track.state = PlayState.PLAYING;
		}
	}
	
}

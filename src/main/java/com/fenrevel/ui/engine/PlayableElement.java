package com.fenrevel.ui.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * A named element that holds a play state, starting as PLAYING, and a raw-typed item list, both
 * protected.
 */
class PlayableElement {
	protected PlayState state = PlayState.PLAYING;
	protected List items = new ArrayList();
	protected String name;

	public PlayableElement(String name) {
		this.name = name;
	}
}

/*
 * Maps a tap on a grid cell to the AssetItem at that position and passes it, with the position, to
 * openGame.
 */
package com.prirevik.promoter;

import android.view.View;
import android.widget.AdapterView;

import com.prirevik.promoter.list.AssetItem;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final PromoteActivity activity;
	
	ItemClickListener(PromoteActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Positions outside the games list are ignored instead of throwing
		// IndexOutOfBoundsException.
		if (position < 0 || position >= activity.games.size()) {
		    return;
		}
		
		AssetItem game = activity.games.get(position);	
		activity.openGame(game, position);
	}
}

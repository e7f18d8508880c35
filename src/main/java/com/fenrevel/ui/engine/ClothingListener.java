/*
 * Receives the outcome of a ClothingManager build: loaded once everything is ready, failed on a
 * load error.
 */
package com.fenrevel.ui.engine;

public interface ClothingListener {
	
	void onLoaded ();	
	
	void onFailed ();
	
}

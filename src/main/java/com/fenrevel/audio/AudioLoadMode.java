package com.fenrevel.audio;

/**
 * Determines how audio playback is loaded.
 */
public enum AudioLoadMode {

	SILENT,
	
	LOAD_DISK;
}

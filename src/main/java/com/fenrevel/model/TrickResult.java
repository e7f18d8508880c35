/*
 * Daily-circuit stage: a rating list plus hit and failure counts, with start and end times in
 * milliseconds as parsed by TierLoader.
 */
package com.fenrevel.model;

public class TrickResult extends TrickStats {
	protected int hits = 0;
	protected int failures = 0;
	protected long startTime;
	protected long endTime;

	public int getHits() {
		return hits;
	}
	
	public int getFailures() {
		return failures;
	}

	public long getStartTime() {
		return startTime;
	}
	
	public long getEndTime() {
		return endTime;
	}
}

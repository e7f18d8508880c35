/*
 * Four ratings, BAD to EPIC, each carrying values 0 through 3.
 */
package com.prirevik.rhythm;

public enum Rating {
	BAD(0),
	GOOD(1),
	PERFECT(2),
	EPIC(3);
	
	private int value;
	
	private Rating(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return value;
	}
}

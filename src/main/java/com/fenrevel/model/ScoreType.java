/*
 * Names the three kinds of score: style, trick experience and cred.
 */
package com.fenrevel.model;

public enum ScoreType {
	STYLE,
	TRICK_XP,
	CRED;
}

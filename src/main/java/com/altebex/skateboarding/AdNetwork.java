/*
 * Two constants naming ad networks; the enum carries no fields or behavior.
 */
package com.altebex.skateboarding;

enum AdNetwork{
	GALBEBEX,
	ADMOB;

}

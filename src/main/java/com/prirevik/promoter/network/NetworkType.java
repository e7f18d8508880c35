/*
 * Enumerates the three values WIFI, CELL and NONE, with no data attached.
 */
package com.prirevik.promoter.network;

public enum NetworkType {
	WIFI, CELL, NONE
}

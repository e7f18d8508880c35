package com.fenrevel.model;

/**
 * In-game currencies.
 */
public enum CurrencyType {

	GOLD,
	CASH;
}

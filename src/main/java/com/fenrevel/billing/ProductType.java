package com.fenrevel.billing;

/**
 * Defines supported in-app product types
 */
public enum ProductType {
	/**
	 * In-app billing product type for an in-app product
	 */
	INAPP("inapp"),
	/**
	 * In-app billing product type for a subscription
	 */
	SUBSCRIPTION("subs");

	private final String code;

	ProductType(String code) {
		this.code = code;
	}

	/**
	 * Returns the billing code ("inapp" or "subs"), not the constant name, so string concatenation
	 * yields the code.
	 */
	@Override
	public String toString() {
		return code;
	}
}

package com.w3i.http;

import com.google.gson.annotations.SerializedName;

/**
 * <p>Holds name-value pair information to use with a request.</p>
 */
public class NameValuePair {

	/** The key/name of the name-value pair. */
	@SerializedName("Type")
	String key;

	/** The value of the name-value pair. */
	@SerializedName("Value")
	String value;

	/** List that holds this pair; left out of the JSON, which it would nest without end. */
	final transient PairList owner;

	/** Constructs a new name-value pair instance. */
	public NameValuePair(PairList owner) {
		super();
		this.owner = owner;
	}

	/**
	 * Compares this object to another to check if they have equal values.
	 *
	 * @param o     The other instance to use for the comparison.
	 * @return      True if the both have equal values.
	 */
	@Override
	public boolean equals(Object o) {
		if (! (o instanceof NameValuePair)) {
			return false;
		}
		NameValuePair other = (NameValuePair) o;
		return other.key.equals(this.key) && other.value.equals(this.value);
	}
}

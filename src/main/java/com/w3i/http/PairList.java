package com.w3i.http;

import java.util.ArrayList;

/**
 * <p>List that holds name-value pair information.</p>
 */
public class PairList extends ArrayList<NameValuePair> {

	/** Serial version id. */
	private static final long serialVersionUID = 1L;

	/**
	 * Adds a name-value pair to the list unless the value is null.
	 */
	public void addPair(String key, String value) {
		if (value == null) {
			return;
		}
		NameValuePair result = new NameValuePair(this);
		result.key = key;
		result.value = value;
		this.add(result);
	}

	/**
	 * Compares this object to another to check if they have equal values.
	 *
	 * @param o     The other instance to use for the comparison.
	 * @return      True if the both have equal values.
	 */
	@Override
	public boolean equals(Object o) {
		if (! (o instanceof PairList)) {
			return false;
		}
		PairList other = (PairList) o;
		if (other.size() != this.size()) {
			return false;
		}
		for (int i = 0; i < this.size(); i++) {
			if (! other.get(i).equals(this.get(i))) {
				return false;
			}
		}
		return true;
	}
}

package com.fenrevel.model;

/**
 * One row of the results panel: its key (also the label's ui key), the icon sprite and the cash
 * it adds.
 */
public class RowEntry {
	private final String key;
	private final String iconName;
	private final int value;

	public RowEntry(String key, String iconName, int value) {
		this.key = key;
		this.iconName = iconName;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getLabelKey() {
		return key;
	}

	public String getIconName() {
		return iconName;
	}

	public int getValue() {
		return value;
	}
}

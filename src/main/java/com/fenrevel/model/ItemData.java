/*
 * Plain record of item fields, all public and set directly with no checks.
 */
package com.fenrevel.model;

public class ItemData {
	public int points;
	public String name;
	public int count;
	public int level;
	public double ratio;
	public String description;
	public boolean locked;
	public boolean hidden;
	public String label;
}

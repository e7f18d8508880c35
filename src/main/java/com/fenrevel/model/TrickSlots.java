/*
 * Holds a tier's ladder stages, one per ladder line, in file order.
 */
package com.fenrevel.model;

import java.util.ArrayList;
import java.util.List;

public class TrickSlots {
	protected List slots = new ArrayList();

	public List getSlots() {
		return slots;
	}
}

package com.fenrevel.util;

import com.fenrevel.deck.Category;
import com.fenrevel.deck.Item;

import java.util.Comparator;

/**
 * The Class TrickComparator.
 */
class TrickComparator implements Comparator {

	/**
	 * Compare.
	 * 
	 * @param object1
	 *            the object1
	 * @param object2
	 *            the object2
	 * @return the int
	 */
	@Override
	public int compare(Object object1, Object object2) {

		return compareTrickIds((Item) object1, (Item) object2);
	}

	/**
	 * Compare trick ids.
	 * 
	 * @param trick1
	 *            the trick1
	 * @param trick2
	 *            the trick2
	 * @return the int
	 */
	public int compareTrickIds(Item trick1, Item trick2) {

		// Ids must be the trick code followed by a decimal integer, otherwise parseInt throws.
		int trickId1 = Integer.parseInt(trick1.id.substring(Category.TRICK.getCode().length()));
		int trickId2 = Integer.parseInt(trick2.id.substring(Category.TRICK.getCode().length()));

		// The order is numeric, so 9 sorts before 10, unlike string order.
		if (trickId1 < trickId2) {
			return -1;
		}
		else if (trickId1 == trickId2) {
			return 0;
		}

		return 1;
	}
}

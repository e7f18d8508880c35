/*
 * Describes a sale package: client version, package, image and URL strings, lists of free trick
 * and clothing ids, and a free-trick level. logPackage writes all of it as one INFO line to the
 * SaleManager logger.
 */
package com.fenrevel.model;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class SalePackage {
	private static final Logger log = Logger
			.getLogger("SaleManager");
	public int clientVersion = 0;
	public String googlePackage = "";
	public String image = "";
	public String url = "";
	public List<Integer> freeTricks = new ArrayList<Integer>();
	public List<Integer> freeClothing = new ArrayList<Integer>();
	public int freeTricksLevel;
	public void logPackage() {
		// Each id gets a leading space, so [3, 7] becomes " 3 7" and an empty list gives an empty
		// string.
		String tricks = "";
		for (Integer trick : freeTricks) {
			tricks += " " + trick;
		}
		String clothing = "";
		for (Integer outfit : freeClothing) {
			clothing += " " + outfit;
		}
		log.info("package clientVersion "+clientVersion+
		" googlePackage "+googlePackage+
		" image "+image+
		" url "+url+
		" freeTricks "+tricks+
		" freeClothing "+clothing+
		" freeTricksLevel "+freeTricksLevel);
	}
}

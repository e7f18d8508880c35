/*
 * Turns each line of the downloaded sale data into a SalePackage and adds it to SaleManager's
 * package list. Lines are tab-separated with at least seven columns: clientVersion, googlePackage,
 * image, url, comma-separated free trick IDs, freeTricksLevel and comma-separated free clothing
 * IDs. The first line after linesSkipped is reset is dropped, and lines with fewer than seven
 * columns are ignored.
 */
package com.fenrevel.ui.engine;

import com.fenrevel.callbacks.TextCallback;
import com.fenrevel.model.SalePackage;

class SaleLineParser implements TextCallback {
	final SaleManager saleManager;

	SaleLineParser(SaleManager saleManagerVar) {
		this.saleManager = saleManagerVar;
	}

	@Override
	public void onTextInput(String inputValue) {
		SaleManager.log.info(inputValue);
		String[] parts = inputValue.split("\t");
		// the first line is skipped
		if (this.saleManager.linesSkipped == 0) {
			saleManager.linesSkipped += 1;
		} else if (parts.length >= 7) {
			SalePackage salePackage = new SalePackage();
			try {
				salePackage.clientVersion = Integer.parseInt(parts[0]);
				// A "-" in a text column keeps SalePackage's default value for that field.
				if (!parts[1].equals("-")) {
					salePackage.googlePackage = parts[1];
				}
				if (!parts[2].equals("-")) {
					salePackage.image = parts[2];
				}
				if (!parts[3].equals("-")) {
					salePackage.url = parts[3];
				}
				String[] freeTricksArray = parts[4].split(",");
				int count = freeTricksArray.length;
				int index;
				for (index = 0; index < count; index++) {
					String newTrick = freeTricksArray[index];
					int freeTrickID = Integer.parseInt(newTrick);
					// -1 in an ID list adds nothing, so "-1" alone gives an empty list. An empty
					// column fails to parse and drops the whole line.
					if (freeTrickID != -1) {
						salePackage.freeTricks.add(freeTrickID);
					}
				}
				// "-1" keeps the default freeTricksLevel.
				if (!parts[5].equals("-1")) {
					salePackage.freeTricksLevel = Integer.parseInt(parts[5]);
				}
				String[] clothingArray = parts[6].split(",");
				count = clothingArray.length;
				for (index = 0; index < count; index++) {
					String clothing = clothingArray[index];
					int freeClothing = Integer.parseInt(clothing);
					if (freeClothing != -1) {
						salePackage.freeClothing.add(freeClothing);
					}
				}
				salePackage.logPackage();
				// A package is stored only when clientVersion is 37 or lower; lines above that are
				// still logged.
				if (37 >= salePackage.clientVersion) {
					this.saleManager.packages.add(salePackage);
				}
			} catch (NumberFormatException numberFormatException) {
				numberFormatException.printStackTrace();
			}
		}
	}

	@Override
	public void onConfirm() {
	}
}

/*
 * Reads the asset from the assets folder under the working directory; a missing file throws
 * FileNotFoundException.
 */
package com.fenrevel.model;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class FileAssetOpener implements AssetOpener {
	@Override
	public InputStream open(String name) throws FileNotFoundException {
		return new FileInputStream("assets/"+name);
	}
}

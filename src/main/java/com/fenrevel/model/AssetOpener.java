/*
 * Opens a named asset as an input stream, or throws IOException.
 */
package com.fenrevel.model;

import java.io.IOException;
import java.io.InputStream;

public interface AssetOpener {
	InputStream open(String name) throws IOException;
}

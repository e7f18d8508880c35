/*
 * Interface for obtaining jME Image objects from asset info or file names, plus clearing a cache.
 */
package com.fenrevel;

import com.jme3.asset.AssetInfo;
import com.jme3.texture.Image;

public interface ImageLoader {

	Image loadImage(final AssetInfo assetKey);

	Image composeImage(final String... fileNames);

	public Image buildImageRegion(Object key, AssetInfo assetKey, int width, int height,
                           int format, int x);

	void clearCache();
}

/*
 * Caches located jME asset infos for texture source files and uses an ImageLoader to turn them
 * into Images. Lookups scan a short list keyed by source path. On a miss, the cache asks the
 * AssetManager for a TextureKey and throws if nothing is found. buildTextureFromSource adds to the
 * cache only on a miss, while loadTexture adds after every lookup; clear empties the list.
 */
package com.fenrevel.util;

import com.jme3.asset.AssetKey;
import com.jme3.asset.TextureKey;
import com.jme3.texture.Image;
import com.fenrevel.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class TextureCache
{
	private static final Logger logger = Logger.getLogger(TextureCache.class.getName());
	/**
	 * Oldest entry first; addToCache keeps the list at four entries or fewer.
	 */
	private List<com.fenrevel.util.CacheEntry> m_entries = new ArrayList<com.fenrevel.util.CacheEntry>();

	public TextureCache()
	{
	}

	/**
	 * Linear scan that returns the first entry whose path matches, or null on a miss.
	 */
	private com.jme3.asset.AssetInfo findAsset(String sourcePath)
	{
		for (com.fenrevel.util.CacheEntry entry : m_entries)
			if (sourcePath.equals(entry.sourcePath))
				return entry.asset;

		return null;
	}

	/**
	 * With four entries, a call removes the first one even when sourcePath is already cached, then
	 * returns without adding it again.
	 */
	private void addToCache(String sourcePath, com.jme3.asset.AssetInfo asset)
	{
		// drop the oldest entry once more than three are cached
		if (m_entries.size() > 3)
			m_entries.remove(0);

		for (com.fenrevel.util.CacheEntry entry : m_entries)
		{
			if (sourcePath.equals(entry.sourcePath))
				return;
		}
		logger.info("source asset info added to cache");

		m_entries.add(new com.fenrevel.util.CacheEntry(this, sourcePath, asset));
	}

	/**
	 * No caching happens here; the loader composes the image straight from the given paths.
	 */
	public Image buildTexture(ImageLoader textureBuilder, String ... sourcePaths)
	{
		if (textureBuilder == null)
		{
			logger.warning("textureBuilder is null");
			return null;
		}

		return textureBuilder.composeImage(sourcePaths);
	}


	public Image buildTextureFromSource(Image originalTexture, String sourceFile, ImageLoader textureBuilder, com.jme3.asset.AssetManager assetManager, int sourceX, int sourceY, int width, int height)
	{
		if (textureBuilder == null)
		{
			logger.warning("textureBuilder is null");
			return null;
		}
		else if (sourceFile == null)
		{
			logger.warning("sourceFile is null");
			return null;
		}

		com.jme3.asset.AssetInfo asset = findAsset(sourceFile);
		if (asset == null)
		{
			asset = assetManager.locateAsset((AssetKey) new TextureKey(sourceFile));
			if (asset == null)
				throw new IllegalArgumentException("Cannot find file " + sourceFile);
			addToCache(sourceFile, asset);
		}

		// originalTexture must be non-null; its data goes to the loader together with the cached
		// asset and the region rectangle.
		return textureBuilder.buildImageRegion(originalTexture.getEfficentData(), asset, sourceX, sourceY, width, height);
	}


	public Image loadTexture(String sourceFile, ImageLoader textureBuilder, com.jme3.asset.AssetManager assetManager)
	{
		if (textureBuilder == null)
		{
			logger.warning("textureBuilder is null");
			return null;
		}
		else if (sourceFile == null)
		{
			logger.warning("sourceFile is null");
			return null;
		}

		com.jme3.asset.AssetInfo asset = findAsset(sourceFile);
		if (asset == null)
		{
			asset = assetManager.locateAsset((AssetKey) new TextureKey(sourceFile));
			if (asset == null)
				throw new IllegalArgumentException("Cannot find file " + sourceFile);
		}
		// Also called on a hit, where it may only trim the oldest entry before finding the path
		// already present.
		addToCache(sourceFile, asset);

		return textureBuilder.loadImage(asset);
	}

	public void clear()
	{
		logger.info("clearing cache");
		m_entries.clear();
	}
}

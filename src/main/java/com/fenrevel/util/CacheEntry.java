/*
 * Holds one texture cache record: a source path, the jME asset info located for it, and the owning
 * TextureCache.
 */
package com.fenrevel.util;

class CacheEntry
{
	final com.fenrevel.util.TextureCache cache;
	public String sourcePath;
	public com.jme3.asset.AssetInfo asset;

	public CacheEntry(com.fenrevel.util.TextureCache cache, String path, com.jme3.asset.AssetInfo entry)
	{
		this.cache = cache;
		this.sourcePath = path;
		this.asset = entry;
	}
}

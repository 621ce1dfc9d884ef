package com.meldavel.android.cookbook;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of downloaded bitmaps, keyed by image URL (or "SR" plus a drawable id).
 * The size is given in KiB and each bitmap counts by its byte size in KiB.
 */
public class SRImageCache
{
	private LruCache<String, Bitmap> mMemoryCache;

	public SRImageCache(int iCacheSizeKiB)
	{
		mMemoryCache = new LruCache<String, Bitmap>(iCacheSizeKiB)
		{
			@Override
			protected int sizeOf(String strKey, Bitmap bitmap)
			{
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	/**
	 * Keeps the bitmap unless the key is already cached. Called from download threads too.
	 */
	public void addBitmapToMemoryCache(String strKey, Bitmap bitmap)
	{
		if (strKey == null || bitmap == null)
		{
			return;
		}
		if (getBitmapFromMemCache(strKey) == null)
		{
			mMemoryCache.put(strKey, bitmap);
		}
	}

	/**
	 * Returns the cached bitmap, or null when it is not cached.
	 */
	public Bitmap getBitmapFromMemCache(String strKey)
	{
		if (strKey == null)
		{
			return null;
		}
		return mMemoryCache.get(strKey);
	}
}

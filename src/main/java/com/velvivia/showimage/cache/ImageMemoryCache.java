package com.velvivia.showimage.cache;

import android.graphics.Bitmap;
import android.util.Log;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide bitmap cache: a hard map guarded by the cache's own lock, plus a static soft-reference map
 * shared by all users.
 */
public final class ImageMemoryCache {
	private HashMap hardCache;
	static ConcurrentHashMap softCache;
	private static final ImageMemoryCache INSTANCE;
	
	static {
		// Created before INSTANCE, so the soft map is non-null once any instance exists.
		softCache = new ConcurrentHashMap(12);
		INSTANCE = new ImageMemoryCache();
	}
	
	private ImageMemoryCache() {
		hardCache = new LruBitmapCache(this);
	}
	
	public synchronized static ImageMemoryCache getInstance() {
		return INSTANCE;
	}
	
	
	private static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			Log.e("ImageMemoryCache", bitmap + "is recyled");
			bitmap.recycle();
	
		}
	}
	
	/**
	 * The hard map is checked first; a URL found there is not also removed from the soft map.
	 * Recycled bitmaps must not be drawn afterwards. Any exception stops the remaining entries and
	 * is only printed.
	 */
	synchronized void removeBitmaps(ArrayList bitmapsPath) {
		try {
			
			if (bitmapsPath != null && bitmapsPath.size() > 0) {
				int size = bitmapsPath.size();
				String url = null;
								
				for (int i = 0; i < size; i++) {
			
					 url = (String) bitmapsPath.get(i);
					 
					
					if (url != null) {
						
						
						// remove the bitmap in hard cache
						if (hardCache.containsKey(url)) {		
							// get the bitmap		
							recycleBitmap((Bitmap) hardCache.get(url));
							// remove the bitmap from hardcache
	                        hardCache.remove(url);
	                      
						} 
						// remove the bitmap in soft cache
						else if (softCache.containsKey(url)) {
				
							SoftReference sr = (SoftReference) softCache
									.get(url);
							// get the bitmap value from the soft reference
							Bitmap bitmap = (Bitmap) sr.get();
							 
						
							// A cleared soft reference yields null, which recycleBitmap skips, but
							// the key is still removed.
							recycleBitmap(bitmap);
                           
							softCache.remove(url);
							
						}
						
					
						
					}
					
				}
			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// put a new bitmap in the cache
	public final void put(String key, Bitmap bitmap) {

		// Null bitmaps are never stored, so a failed download stays a miss and can be retried.
		if (bitmap != null) {
			synchronized (this) {
				// put the bitmap in the hard cache
				hardCache.put(key, bitmap);				
			}

		}

	}
	
	/**
	 * Recycling runs as a background task, so the caller returns before any bitmap is removed.
	 */
	public final synchronized void removeBitmapsAsync(ArrayList bitmapsPath) {
		TaskExecutor.getInstance();
		TaskExecutor.submit(new BitmapCleanupTask(this, bitmapsPath));
	}
	
	public final synchronized boolean contains(String key) {
		return hardCache.containsKey(key) || softCache.containsKey(key);
		
	}
	
	// get a bitmap from the memory cache
	public final Bitmap get(String url) {

		// First try to find the bitmap in the hard cache		
		synchronized (this) {

			// Get the bitmap from the cache
			Bitmap bitmap = (Bitmap) hardCache.get(url);
			// if the bitmap is found in the cache
			if (bitmap != null) {
				// remove the bitmap from the cache
				hardCache.remove(url);
				// add the bitmap at the top of the hard cache
				hardCache.put(url, bitmap);
				// return the bitmap in the hard cache
				return bitmap;
			}
		}
		
		
		 
		// if the bitmap could not be found in the hard cache
		// try to find the bitmap in the soft cache
		SoftReference softRef = (SoftReference) softCache.get(url);
		if (softRef != null) {
			// get the bitmap in the soft ref
			Bitmap bitmap = (Bitmap) softRef.get();
			if (bitmap != null) {
				// add the bmp from the softcache to the head of the hardCache
				synchronized (this) {
					hardCache.put(url, bitmap);
				}
				// remove it from the softCache
				softCache.remove(url);
				// return the bitmap
				return bitmap;
			}
		}
		// the bitmap could not be found, so return null
		return null;
	}
}

/*
 * Access-ordered LinkedHashMap that holds at most 12 bitmaps. When a put brings it to 13, the
 * least recently used entry is moved into ImageMemoryCache.softCache as a SoftReference and
 * dropped from here.
 */
package com.velvivia.showimage.cache;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

final class LruBitmapCache extends LinkedHashMap {
    private ImageMemoryCache cache;

    LruBitmapCache(ImageMemoryCache target) {
        // true selects access order, so each get moves the entry to the most recent end.
        super(12, 0.75f, true);
        cache = target;
    }

    protected boolean removeEldestEntry(Map.Entry eldest) {
        int size = size();
        if (size > 12) {
            ImageMemoryCache.softCache
                    .put((String) eldest.getKey(),
                            new SoftReference((Bitmap) eldest.getValue()));
            return true;
        }
        return false;
    }
}

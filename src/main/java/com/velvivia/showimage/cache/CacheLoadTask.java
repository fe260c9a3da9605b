/*
 * Runnable that fills the shared ImageDownloader memory cache for one URL. If the URL is not
 * cached yet, it downloads the bitmap, puts it in the cache and saves it under cachePath. A URL
 * already in the cache causes no work at all.
 */
package com.velvivia.showimage.cache;

import android.graphics.Bitmap;

final class CacheLoadTask implements Runnable {
    private ImageDownloader loader;
    private final String url;
    private final String cachePath;

    CacheLoadTask(ImageDownloader aTarget,
                          String aUrl, String aCachePath) {
        loader = aTarget;
        url = aUrl;
        cachePath = aCachePath;
    }

    public void run() {
        if (!ImageDownloader.cache.contains(url)) {
            Bitmap bitmap = ImageDownloader2.download(url);
            ImageDownloader.cache.put(url, bitmap);
            ImageDownloader.saveBitmap(cachePath, bitmap, url);
        }
    }
}

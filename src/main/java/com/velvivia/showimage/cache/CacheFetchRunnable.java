/*
 * Downloads the bitmap for a URL and stores it in the host's memory cache, but skips the download
 * when the cache already holds that URL.
 */
package com.velvivia.showimage.cache;

import android.graphics.Bitmap;

final class CacheFetchRunnable implements Runnable {
	
	private ImageLoader2 host;
	private final String url;
	CacheFetchRunnable(ImageLoader2 host, String url) {
		this.host = host;
		this.url = url;
	}

	@Override
	public final void run() {
		if (!host.memoryCache.contains(url)) {
			final Bitmap bitmap = ImageDownloader2.download(url);
			host.memoryCache.put(url, bitmap);
		}	
	}
}

/*
 * Loads one local image for an ImageLoader request, puts it in the static memory cache and posts a
 * display runnable to the main thread. While ImageLoader.loading is off, the task either blocks on
 * the loader's lock until it is notified or, once the loader is initialized, drops any request
 * whose tagId lies outside offset to limit.
 */
package com.velvivia.showimage.cache;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

/**
 * 本地图片加载任务：暂停时等待，只加载可见范围内的，加载后放入内存缓存并显示
 */
final class DownloadTask2 implements Runnable {
	private final ImageLoader loader;
	private final LoadRequest request;

	DownloadTask2(ImageLoader loader, LoadRequest request) {
		this.loader = loader;
		this.request = request;
	}

	@Override
	public void run() {
		if (!ImageLoader.loading) {
			if (!ImageLoader.initialized) {
				synchronized (loader.lock) {
					try {
						// Blocks until another thread notifies lock. An interrupt drops the
						// request without loading it.
						loader.lock.wait();
					} catch (InterruptedException e) {
						return;
					}
				}
			} else if (request.tagId < loader.offset || request.tagId > loader.limit) {
				return;
			}
		}
		Bitmap bitmap = ImageLoader.loadBitmap(loader, request.url);
		// A url containing commas is cached under the text before the first comma, so the cache
		// key for "a.jpg,2" is "a.jpg".
		String key = request.url.contains(",") ? request.url.split(",")[0] : request.url;
		ImageLoader.memoryCache.put(key, bitmap);
		// isTagCurrent is true when the view now shows another url
		if (!loader.isTagCurrent(request)) {
			// The display work goes to the main looper because views may be changed only on that
			// thread.
			new Handler(Looper.getMainLooper()).post(new BitmapDisplayRunnable(loader, bitmap, request));
		}
	}
}

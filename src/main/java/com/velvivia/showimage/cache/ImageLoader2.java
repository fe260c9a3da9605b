/*
 * Singleton for the full-size viewer. display tags the view with its url and shows a cached bitmap
 * at once. Otherwise it shows the progress bar and submits a MemoryCacheLoadCallable with an
 * ImageLoadHandler bound to the view. preload fills the shared memory cache ahead of time through
 * getBitmap.
 */
package com.velvivia.showimage.cache;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图浏览（Gallery）的网络图片加载：显示当前图片，预先加载相邻图片。ImageView 的标签是图片地址。
 */
public final class ImageLoader2 {
	private static ImageLoader2 instance;
	ImageMemoryCache memoryCache = ImageMemoryCache.getInstance();
	List pendingList = new ArrayList();
	ProgressBar progressBar;
	Callback listener;

	private ImageLoader2() {
	}

	public static synchronized ImageLoader2 getInstance() {
		if (instance == null) {
			instance = new ImageLoader2();
		}
		return instance;
	}

	public void preload(String url) {
		TaskExecutor.execute(new CacheFetchRunnable(this, url));
	}

	Bitmap getBitmap(String url) {
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap == null) {
			// Downloaded bitmaps go into memory only and are never written to disk.
			bitmap = ImageDownloader2.download(url);
			memoryCache.put(url, bitmap);
		}
		return bitmap;
	}

	ProgressBar getProgressBar() {
		return progressBar;
	}

	/** 显示 url 的图片，加载期间显示 loadingBar */
	public void display(String url, ImageView imageView, ProgressBar loadingBar) {
		// Shared field: each call replaces the bar from the previous call, and getProgressBar
		// hands out the current one.
		progressBar = loadingBar;
		// The tag is set before any loading, so it always names the url last requested for this
		// view.
		imageView.setTag(url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null && !bitmap.isRecycled()) {
			imageView.setImageBitmap(bitmap);
			if (loadingBar != null) {
				loadingBar.setVisibility(View.GONE);
			}
		} else {
			if (loadingBar != null) {
				loadingBar.setVisibility(View.VISIBLE);
			}
			TaskExecutor.submit(new MemoryCacheLoadCallable(this, new ImageLoadHandler(this, url, imageView), url));
		}
	}
}

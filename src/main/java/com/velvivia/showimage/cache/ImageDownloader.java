/*
 * Singleton that shows network thumbnails in views, from the shared memory cache when it can.
 * Otherwise it queues the view with its url until loadPendingImages submits one ImageLoadTask per
 * entry. Static flags coordinate with scrolling: clearFlags pauses loading, while wakeWaiters and
 * resetFlags notify threads waiting on lock. setHeightRange sets the range that loading is limited
 * to. The static helpers look in memory, then on disk, then on the network, and write the result
 * back to the caches that missed.
 */
package com.velvivia.showimage.cache;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 网格中网络缩略图的异步加载：内存缓存、磁盘缓存，滚动时暂停，只加载可见范围内的图片。
 * ImageView 的标签须是 ImageTag，其 url 与要显示的 url 相同。
 */
public final class ImageDownloader {
	private static ImageDownloader instance;
	/**
	 * Static and replaceable through setCache, so every caller uses whichever cache was set last.
	 */
	static ImageMemoryCache cache = ImageMemoryCache.getInstance();
	/** 为 false 时（滚动中）加载任务等待；wakeFlag 置位后只加载可见范围 */
	static boolean loadFlag = true;
	static boolean wakeFlag;
	static boolean saveEnabled = true;
	final Object lock = new Object();
	int minHeight;
	int maxHeight = Integer.MAX_VALUE;
	public ProgressBar progressBar;
	public Callback listener;
	/**
	 * Keyed by view: a view queued twice before a flush keeps only its latest url. LinkedHashMap
	 * keeps the order in which views were first queued, and tasks are submitted in that order.
	 */
	private final Map<ImageView, String> pending = new LinkedHashMap<ImageView, String>();

	private ImageDownloader() {
	}

	public static synchronized ImageDownloader getInstance() {
		if (instance == null) {
			instance = new ImageDownloader();
		}
		return instance;
	}

	/** 内存中已有则直接显示，否则排队，等 loadPendingImages 加载 */
	public void display(String url, ImageView imageView) {
		Bitmap bitmap = cache.get(url);
		// A recycled bitmap cannot be drawn, so it counts as a miss and the view is queued.
		if (bitmap != null && !bitmap.isRecycled()) {
			imageView.setImageBitmap(bitmap);
		} else {
			synchronized (pending) {
				pending.put(imageView, url);
			}
		}
	}

	public void loadPendingImages() {
		synchronized (pending) {
			for (Map.Entry<ImageView, String> entry : pending.entrySet()) {
				TaskExecutor.submit(new ImageLoadTask(this,
						new ImageCacheHandler(this, entry.getValue(), entry.getKey()), entry.getValue()));
			}
			// Cleared after submission, so each queued entry yields exactly one task.
			pending.clear();
		}
	}

	public void clearViews() {
		synchronized (pending) {
			pending.clear();
		}
	}

	public static void setCache(ImageMemoryCache memoryCache) {
		cache = memoryCache;
	}

	public static void setSaveEnabled(boolean enabled) {
		saveEnabled = enabled;
	}

	/** 界面关闭时释放它显示过的图片 */
	public static void setDownloadedList(ArrayList urls) {
		if (urls != null && !urls.isEmpty()) {
			// A copy is passed, so the caller may change its own list while the removal runs in
			// the background.
			cache.removeBitmapsAsync(new ArrayList(urls));
		}
	}

	public static void resetFlags() {
		// loadFlag is set before the notify, so woken tasks see that loading has resumed.
		loadFlag = true;
		ImageDownloader downloader = getInstance();
		synchronized (downloader.lock) {
			downloader.lock.notifyAll();
		}
	}

	public static void clearFlags() {
		loadFlag = false;
		wakeFlag = false;
	}

	public void setHeightRange(int first, int last) {
		minHeight = first;
		maxHeight = last;
	}

	public void wakeWaiters() {
		// wakeFlag is set before the notify, so woken tasks see the visible-range mode.
		wakeFlag = true;
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	ProgressBar getProgressBar() {
		return progressBar;
	}

	/** 预先下载到内存缓存并存入磁盘缓存文件夹 cacheDir */
	public void download(String cacheDir, String url) {
		TaskExecutor.execute(new CacheLoadTask(this, url, cacheDir));
	}

	/** 内存、磁盘缓存，都没有时下载并存入两者 */
	static Bitmap getBitmapFromCacheOrDisk(String url, String cacheDir) {
		Bitmap bitmap = cache.get(url);
		if (bitmap == null) {
			// Disk is checked before the network. A downloaded bitmap is saved to disk, and either
			// result is then put in memory.
			bitmap = ImageFileCache.loadCached(cacheDir, url);
			if (bitmap == null) {
				bitmap = ImageDownloader2.download(url);
				saveBitmap(cacheDir, bitmap, url);
			}
			cache.put(url, bitmap);
		}
		return bitmap;
	}

	/** 内存缓存，没有时下载，不存磁盘 */
	static Bitmap getBitmap(String url, String cacheDir) {
		Bitmap bitmap = cache.get(url);
		if (bitmap == null) {
			// Unlike getBitmapFromCacheOrDisk, a downloaded bitmap here goes only into memory.
			bitmap = ImageDownloader2.download(url);
			cache.put(url, bitmap);
		}
		return bitmap;
	}

	/** 存到 ImageFileCache.loadCached 读取的位置 */
	static void saveBitmap(String cacheDir, Bitmap bitmap, String url) {
		// The file name is the 32-character MD5 hex of the url, so the same url always maps to the
		// same file.
		new ImageFileCache().save(bitmap, cacheDir, UrlHasher.hash(url));
	}
}

/*
 * Singleton that loads bitmaps for image views through TaskExecutor. display records each view's
 * URL in a weak tag map, shows the placeholder, then uses a bitmap from the shared
 * ImageMemoryCache or queues a DownloadTask2. A URL of the form "download,cachePath,fileName" is
 * read first from the sdcard cache file and downloaded if that fails, then saved unless
 * skipDiskWrite is set. A plain URL is treated only as a local file path. getInstance sets the
 * static loading flags, pauseLoading clears them, and resumeLoading wakes threads waiting on lock.
 */
package com.velvivia.showimage.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.velvivia.showimage.R;
import com.velvivia.showimage.app.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * <p>本地图片加载的异步加载控制类,采用软件缓存模式
 *
 */

public final class ImageLoader {

    /**
     * Created once, by the synchronized getInstance.
     */
    private static ImageLoader instance;
    private static TaskExecutor executor;

    static ImageMemoryCache memoryCache;

    // Lock used to wake waiting threads when loading resumes
    Object lock = new Object();

    static boolean initialized;
    static boolean skipDiskWrite = false;
    static boolean loading;

    private boolean fromNetwork = false;

    /**
     * Weak keys let image views be collected once nothing else holds them; the synchronized
     * wrapper lets several threads share the map.
     */
    private Map tagMap = Collections.synchronizedMap(new WeakHashMap());
    private Bitmap placeholder;

    /**
     * limit and offset change only through setLimits.
     */
    int limit = Integer.MAX_VALUE;
    int offset = -50;
    private ImageFileCache fileCache;
    /**
     * Gains one soft reference on every memory-cache hit in display and is never trimmed here.
     */
    List softRefs = new ArrayList();// List的Bitmaps



    private ImageLoader(Context context){
    	executor = MyApplication.getTaskExecutor();
        fileCache = new ImageFileCache();
        memoryCache = ImageMemoryCache.getInstance();
        placeholder = BitmapFactory.decodeStream(context.getResources()
				.openRawResource(R.drawable.single_bg));
	}

	/**
	 * Lets other classes in this package reach the private decodeBitmap.
	 */
	static Bitmap loadBitmap(ImageLoader loader, String url) {
		return loader.decodeBitmap(url);
	}

	private static Bitmap decodeFile(File pictureFile) {
		try {
            BitmapFactory.Options options = new BitmapFactory.Options();
			// The hidden inNativeAlloc field is set by reflection where the platform still has it.
			try {
				// If reflection fails, the error is swallowed and decoding goes on without the
				// flag.
				BitmapFactory.Options.class.getField("inNativeAlloc").setBoolean(options, true);
			} catch (Exception e) {
				// gone from this platform
			}
			options.inScaled = true;
			options.inPurgeable = true;
			options.inInputShareable = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;

			FileInputStream fis = new FileInputStream(pictureFile);
			Bitmap bitmap = BitmapFactory.decodeStream(fis, null, options);
			fis.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	private Bitmap decodeBitmap(String url) {

		Bitmap bitmap;
        String cachePath;
        String imgName;
        String requestUrl;
        if(url.contains(",")){
            fromNetwork = true;
            String[] parts = url.split(",");
            requestUrl = parts[0];
            cachePath = parts[1];
            imgName = parts[2].substring(0, parts[2].lastIndexOf('.'));
            String mCachePath = FileUtil2.getSdcardPath() + cachePath + "/" + imgName;
            bitmap = decodeFile(new File(mCachePath));
        }else {
            bitmap = decodeFile(new File(url));
            cachePath = null;
            imgName = null;
            requestUrl = null;
        }

        if (bitmap == null) {
            // A plain path that fails to decode returns null with no download.
            if (!fromNetwork)
					return null;

            try {
                bitmap = ImageDownloader2.download(requestUrl);
                if(bitmap == null)
                    return null;
                if (!skipDiskWrite) {
                    // Saved under imgName without its extension, the same name read back in the
                    // comma branch.
                    fileCache.save(bitmap, cachePath, imgName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
	}

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader(context);
		}

		// Every call, not just the first, sets both flags, clears skipDiskWrite and starts the
		// executor.
		loading = true;
		initialized = true;
		TaskExecutor.start();
		skipDiskWrite = false;
		TaskExecutor.start();
		return instance;
	}

    public static void pauseLoading() {
        loading = false;
        initialized = false;
    }

    /**
	 * 提供异步加载的限制（起始位置和加载的图片数量）
	 */
	public void setLimits(int aOffset, int aLimit) {
		limit = aLimit;
		offset = aOffset;
	}

	/**
	 * 显示图片，如果该图片已经加载过则直接显示图片，否则加载该图片到队列Image中。
	 *
	 * @param url
	 *            Bitmap URL
	 * @param imageView
	 *            bitmap的回调view
	 */
	public void display(String url, ImageView imageView) {
		// This does three things:
		// first, remember the <code>imageView</code> for <code>url</code>
		tagMap.put(imageView, url);

		// second, show the placeholder in <code>imageView</code>
		imageView.setImageBitmap(placeholder);

		// third, show the bitmap if we have it in cache, otherwise queue a load
        Bitmap bitmap;
        if(url.contains(",")) {
            String[] parts = url.split(",");
            bitmap = memoryCache.get(parts[0]);
        }else {
            bitmap = memoryCache.get(url);
        }
		// A recycled bitmap counts as missing and is loaded again.
		if (bitmap == null || bitmap.isRecycled()) {
            LoadRequest loadRequest = new LoadRequest(this, url, imageView);
            TaskExecutor.execute(new DownloadTask2(this, loadRequest));
		}else {
            // keep a soft reference to <code>bitmap</code>
            softRefs.add(new SoftReference(bitmap));
            imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * Returns true when the view has no tag or is tagged with a URL other than request.url, and
	 * false while it still waits for that URL; it also prints the tag on every call.
	 */
	final boolean isTagCurrent(LoadRequest request) {
		String tag = (String) tagMap.get(request.imageView);
        System.out.println("tag" + tag);

		return tag == null || !tag.equals(request.url);
	}


	public void resumeLoading() {
		// loading is set before notifyAll, so woken threads see it as true; initialized stays as
		// pauseLoading left it until the next getInstance.
		loading = true;
		synchronized (lock) {
			lock.notifyAll();// 唤醒所有的thread
		}
	}

}

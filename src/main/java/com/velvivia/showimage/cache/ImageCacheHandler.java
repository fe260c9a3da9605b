/*
 * Handler that receives a downloaded bitmap in msg.obj and shows it in one image view. The handler
 * binds to the looper of the thread that constructs it, so the view is updated on that thread. It
 * also hides the host's progress bar and notifies the host's listener.
 */
package com.velvivia.showimage.cache;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.velvivia.showimage.domain.ImageTag;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

final class ImageCacheHandler extends Handler {
	private ImageDownloader host;
	private List cache;
	private String url;
	ImageView imageView;
	public ImageCacheHandler(ImageDownloader host2, String url,
			ImageView imageView) {
		super();
		cache = new ArrayList();
		this.host = host2;
		this.url = url;
		this.imageView = imageView;		
	}

	@Override
	public final void handleMessage(Message msg) {
		final ImageTag tag = (ImageTag)imageView.getTag();
		// The view's tag must be a non-null ImageTag; a URL mismatch means the view now shows
		// another image, so the late result is dropped.
		if (url.equals(tag.getUrl()) && msg.obj != null) {
			Bitmap bitmap = (Bitmap) msg.obj;
			cache.add(new SoftReference<Bitmap>(bitmap));		
			host.progressBar = host.getProgressBar();
			if(host.progressBar != null && host.progressBar.getVisibility() == View.VISIBLE)
				host.progressBar.setVisibility(View.GONE);
			imageView.setImageBitmap(bitmap);
			if (host.listener != null) {					
				host.listener.onComplete();
			}
		}
	}
}

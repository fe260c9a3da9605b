/*
 * Handler that shows a loaded bitmap from msg.obj in one image view, records a soft reference in
 * the host's pendingList, hides the host's progress bar and notifies its listener.
 */
package com.velvivia.showimage.cache;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

final class ImageLoadHandler extends Handler {
	private ImageLoader2 host;
	private String url;
	private ImageView imageView;
	public ImageLoadHandler(ImageLoader2 host, String url,
			ImageView imageView) {
		super();
		this.host = host;
		this.url = url;
		this.imageView = imageView;		
	}

	@Override
	public final void handleMessage(Message msg) {
		// The tag must be non-null and equal the URL this handler was made for; otherwise the view
		// has moved on to another image and the bitmap is ignored.
		if (imageView.getTag().equals(url) && msg.obj != null) {
			Bitmap bitmap = (Bitmap) msg.obj;
			host.pendingList.add(new SoftReference<Bitmap>(bitmap));		
			host.progressBar = host.getProgressBar();
			if(host.progressBar != null && host.progressBar.getVisibility() == View.VISIBLE) {
				host.progressBar.setVisibility(View.GONE);
			}
			imageView.setImageBitmap(bitmap);
			if (host.listener != null) {					
				host.listener.onComplete();				
			}
		}
	}
}

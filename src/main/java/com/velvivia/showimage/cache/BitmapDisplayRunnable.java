/*
 * Shows a decoded bitmap in the load request's image view and keeps a soft reference to it in the
 * loader's softRefs list; a null bitmap does nothing.
 */
package com.velvivia.showimage.cache;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

final class BitmapDisplayRunnable implements Runnable {
	private ImageLoader loader;
	private LoadRequest holder;
	private Bitmap bitmap;
	public BitmapDisplayRunnable(ImageLoader lr, Bitmap bm, LoadRequest holder) {
		this.loader = lr;
		this.bitmap = bm;
		System.out.println("b:"+bitmap);
		this.holder = holder;
	}
	
	@Override
	public final void run() {
		if (bitmap != null) {
			loader.softRefs.add(new SoftReference<Bitmap>(bitmap));
			holder.imageView.setImageBitmap(bitmap);
		}				
	}
}

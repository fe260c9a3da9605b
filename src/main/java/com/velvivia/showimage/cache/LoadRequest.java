/*
 * Bundles the view, URL and loader for one image load and captures the view's ImageTag id at
 * construction; tagId stays 0 when the view has no tag.
 */
package com.velvivia.showimage.cache;

import android.widget.ImageView;

import com.velvivia.showimage.domain.ImageTag;

final class LoadRequest {
	public ImageView imageView;
	public String url;
	private ImageLoader loader;
	public int tagId;
	public LoadRequest(ImageLoader loader, String url, ImageView imageView) {
		this.loader = loader;
		this.url = url;
		this.imageView = imageView;
		final Object tag = imageView.getTag();
		if (tag != null) {
			tagId = Integer.valueOf(((ImageTag)tag).getTagId());
		}
		
	}


       
}

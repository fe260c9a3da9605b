/*
 * Row holder for NetImageAdapter, with package-visible image and progress fields for the adapter
 * to fill.
 */
package com.velvivia.showimage;

import android.widget.ImageView;
import android.widget.ProgressBar;

final class PictureViewHolder {

	ImageView image;
	ProgressBar progress;

	private NetImageAdapter parent;

	PictureViewHolder(NetImageAdapter parent) {
		this.parent = parent;
	}
}

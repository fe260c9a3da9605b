/*
 * Keeps the one image view of a thumbnail cell across recycling.
 */
package com.velvivia.showimage.adapter;

import android.widget.ImageView;

final class ImageViewHolder{

	ImageView image;
}

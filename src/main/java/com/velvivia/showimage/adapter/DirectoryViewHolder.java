/*
 * The fields are package-visible and stay unset until an adapter fills them from an inflated cell.
 */
package com.velvivia.showimage.adapter;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the frame, image, count, name and tag views of one cell.
 */
final class DirectoryViewHolder {

	FrameLayout frame;
	ImageView image;
	TextView count;
	TextView name;
	ImageView tagIcon;
}

package com.velvivia.showimage.adapter;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the frame, image, count and name views of one cell.
 */
final class DirItemHolder {

	FrameLayout frame;
	ImageView image;
	TextView count;
	TextView name;
}

/*
 * Keeps the views of one category cell: two halves, each with an image, a name and a tag icon,
 * plus a divider.
 */
package com.velvivia.showimage.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

final class CategoryViewHolder {

	TextView name2;
	TextView name;
	ImageView image;
	ImageView image2;
	
	View divider;
	
	FrameLayout frame;
	FrameLayout frame2;
	
	ImageView tagOne;
	ImageView tagTwo;
}

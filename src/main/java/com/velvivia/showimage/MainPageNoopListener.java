/*
 * An ImageActionListener whose click, long-click and bind callbacks all do nothing.
 */
package com.velvivia.showimage;

import android.widget.ImageView;
import android.widget.TextView;

import com.velvivia.showimage.adapter.ImageActionListener;

final class MainPageNoopListener implements ImageActionListener {
	private MainPageActivity activity;

	MainPageNoopListener(MainPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(Object data) {

	}

	@Override
	public final void onItemLongClick(Object data) {

	}

	/**
	 * Binding leaves the image and text views exactly as they were.
	 */
	@Override
	public final void bindItem(ImageView imageView, TextView textView, Object data) {

	}

}

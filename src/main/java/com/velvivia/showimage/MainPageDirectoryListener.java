/*
 * Binds wallpaper directories to main-page tiles and passes clicks to a ResultCallback. bindItem
 * shows the directory name and sets the drawable whose resource id getDepth returns. It then
 * starts a FileImageLoader on the same view for the folder's path on the SD card. Long clicks do
 * nothing.
 */
package com.velvivia.showimage;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvivia.showimage.adapter.ImageActionListener;
import com.velvivia.showimage.domain.Directory;
import com.velvivia.showimage.loader.FileImageLoader;
import com.velvivia.showimage.cache.FileUtil2;

final class MainPageDirectoryListener implements ImageActionListener {
	private MainPageActivity activity;
	private final ResultCallback itemClickListener;

	MainPageDirectoryListener(MainPageActivity activity, ResultCallback itemClickListener) {
		this.activity = activity;
		this.itemClickListener = itemClickListener;
	}

	@Override
	public final void onItemClick(Object data) {
		// The data is passed on unchecked, so any null or type check is left to the callback.
		this.itemClickListener.onResult(data);
	}

	@Override
	public final void onItemLongClick(Object data) {

	}

	@Override
	public final void bindItem(ImageView imageView, TextView textView, Object data) {
		Directory dir;
		FileImageLoader loader;
		if (data instanceof Directory)
			dir = (Directory) data;
		else
			dir = null;
		// Nothing is bound for null data, for data that is not a Directory, or for a null or empty
		// name.
		if (dir != null) {
			String bid = dir.getName();
			if (bid != null && !bid.equals("")) {
				ViewParent vp = textView.getParent();
				if (vp instanceof ViewGroup) {
					ViewGroup vParent = (ViewGroup) vp;
					vParent.setVisibility(View.VISIBLE);
				}
				textView.setText(bid);
				// getDepth is used as a drawable resource id, so it must name an existing
				// resource.
				imageView.setImageDrawable(this.activity.resources.getDrawable(dir.getDepth()));
				String imgUrl = FileUtil2.getSdcardPath() + "/QCPicture/Wallpaper" + "/"
						+ dir.getName();
				
				loader = new FileImageLoader(imageView);
				loader.load(imgUrl);
			}
		}
	}

}

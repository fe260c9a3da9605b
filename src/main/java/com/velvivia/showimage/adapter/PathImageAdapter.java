/*
 * Shows a list of image path strings as thumbnail cells, leaving the loading of each image to the
 * shared ImageLoader. Each bind gives the image view an ImageTag with the current path and
 * position, then passes both to the loader.
 */
package com.velvivia.showimage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.velvivia.showimage.R;
import com.velvivia.showimage.cache.ImageLoader;
import com.velvivia.showimage.app.MyApplication;
import com.velvivia.showimage.domain.ImageTag;

import java.util.ArrayList;

public final class PathImageAdapter extends BaseAdapter{

	private ArrayList paths;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * These fields are rewritten while cells are bound and describe only the most recent one.
	 */
	private LinearLayout itemLayout;
	private int screenWidth;
	private int screenHeight;
	private ImageView imageView;
	private ProgressBar progressBar;
	private ImageLoader imageLoader;
	
	public PathImageAdapter(Context context, ArrayList paths) {
		this.paths = paths;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		imageLoader = ImageLoader.getInstance(context);
	}

	public final int getCount() {
		return this.paths.size();
	}

	public final Object getItem(int position) {
		return (String) this.paths.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		String path = (String) this.paths.get(position);
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.image_item, parent, false);
			itemLayout = (LinearLayout) convertView
					.findViewById(R.id.LinearLayout_Item);
			// The cell size and the hidden progress bar are set only on inflation; a recycled view
			// keeps them.
			if (screenWidth == 0 || screenHeight == 0) {
				screenWidth = MyApplication.screenWidth;
				screenHeight = MyApplication.screenHeight;
			}
			itemLayout.setLayoutParams((new AbsListView.LayoutParams(
					screenWidth / 3 - 3, screenHeight / 3 - 25)));
			imageView = (ImageView) convertView.findViewById(R.id.iv_show);
			progressBar = (ProgressBar) convertView.findViewById(R.id.loadingBar);		
			progressBar.setVisibility(View.GONE);
			// The row's tag holds the ImageView itself, while the ImageView's own tag holds the
			// ImageTag set below.
			convertView.setTag(this.imageView);

		} else {
			imageView = (ImageView) convertView.getTag();
		}
		// The tag is replaced on every bind, so a recycled view always carries its new path and
		// position. The category is empty here.
		imageView.setTag(new ImageTag(path, position + "", ""));
		imageLoader.display(path, imageView);
		
		return convertView;
		
	}
	

}

/*
 * Binds a list of PictureItem entries to thumbnail cells, handing each image by path to the shared
 * ImageDownloader. The constructor sets the downloader's global cache and turns saving off.
 * startLoading later gives the downloader this adapter's seenPaths list and turns saving back on,
 * so saving stays off for binds made before that call. getView records each new path in seenPaths,
 * shows a placeholder bitmap and asks the downloader to display the path.
 */
package com.velvivia.showimage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.velvivia.showimage.R;
import com.velvivia.showimage.cache.ImageDownloader;
import com.velvivia.showimage.cache.ImageMemoryCache;
import com.velvivia.showimage.app.MyApplication;
import com.velvivia.showimage.domain.ImageTag;
import com.velvivia.showimage.domain.PictureItem;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public final class ThumbnailAdapter extends BaseAdapter{

	private ArrayList items;
	private LayoutInflater inflater;
	private int screenWidth;
	private int screenHeight;
	
	private ImageDownloader loader;
	private String label;

	private List bitmapRefs;
	private Drawable placeholder;
	private Bitmap placeholderBitmap;

	/**
	 * The same list object is passed in startLoading, so paths added after that call land in the
	 * list the downloader was given.
	 */
	private ArrayList seenPaths;
	
	public ThumbnailAdapter(Context context, ArrayList items, String label) {
		this.bitmapRefs = new ArrayList();
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		seenPaths = new ArrayList();
		this.screenWidth = MyApplication.screenWidth;
		this.screenHeight = MyApplication.screenHeight;
		this.loader = ImageDownloader.getInstance();
		this.label=label;
		ImageDownloader.setSaveEnabled(false);
		ImageDownloader.setCache(ImageMemoryCache.getInstance());
		this.placeholderBitmap= BitmapFactory.decodeStream(context.getResources().openRawResource(R.drawable.single_bg));
	}
	
	public final void startLoading() {
		ImageDownloader.setDownloadedList(this.seenPaths);
		ImageDownloader.setSaveEnabled(true);
	}
	
	/**
	 * Replaces the list without notifying, so the caller must call notifyDataSetChanged for the
	 * grid to change.
	 */
	public final void setItems(ArrayList items) {
		this.items = items;
	}
	
	public int getCount() {
		return items.size();
	}

	
	public Object getItem(int position) {
		return items.get(position);
	}

	
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public final View getView(int pos, View convertView, ViewGroup parent) {
		final int position = pos;
		LinearViewHolder holder;
		if (convertView == null) {
			holder = new LinearViewHolder();
			convertView = inflater
					.inflate(R.layout.image_item, parent, false);
			convertView.setTag(holder);
		} else {
			holder = (LinearViewHolder) convertView.getTag();
		}
		holder.imageView = (ImageView) convertView.findViewById(R.id.iv_show);
		holder.container = (LinearLayout) convertView
				.findViewById(R.id.LinearLayout_Item);
		((ProgressBar) convertView
				.findViewById(R.id.loadingBar)).setVisibility(View.GONE);
		if (screenWidth == 0 || screenHeight == 0) {
			screenWidth = MyApplication.screenWidth;
			screenHeight = MyApplication.screenHeight;
		}
		// Cells are a third of the width and half the height, each less a margin: a 720 by 1280 px
		// screen gives 237 by 615 px.
		holder.container.setLayoutParams(new AbsListView.LayoutParams(
				screenWidth / 3 - 3, screenHeight / 2 - 25));
		
		PictureItem picture = (PictureItem) items.get(position);
		String path = picture.getPath();
		// The tag carries the path, the position as text and the label given at construction.
		holder.imageView.setTag(new ImageTag(path, position + "", label));
		
		bitmapRefs.add(new SoftReference(this.placeholder));
		holder.imageView.setImageBitmap(this.placeholderBitmap);

		if (!this.seenPaths.contains(path)) {
			seenPaths.add(path);
		}

		loader.display(path, holder.imageView);
		
		loader.loadPendingImages();
		return convertView;
	}

}

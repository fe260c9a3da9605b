/*
 * Shows a growing list of ImageItem bitmaps as thumbnail cells, each a third of the screen in
 * size. Items are appended one at a time through add, which does not notify, so a caller must call
 * notifyDataSetChanged to see them; clear empties the list and notifies. add and clear lock the
 * adapter itself, while getView and getCount read the list without locking.
 */
package com.velvivia.showimage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velvivia.showimage.R;
import com.velvivia.showimage.domain.ImageItem;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 缩略图 adapter
 * 
 *
 */
public class ImageAdapter extends BaseAdapter {
	
	private final String tag = ImageAdapter.class.getSimpleName();
	private Context context;
	private ArrayList items;
	private List bitmapRefs;
	private LayoutInflater inflater;
	private Drawable placeholder;
	private int screenWidth;
	private int screenHeight;
	
	private WindowManager windowManager;
	
	public ImageAdapter(Context context,WindowManager wm) {
		bitmapRefs = new ArrayList();
		this.context=context;
		this.windowManager=wm;
		inflater=LayoutInflater.from(this.context);
		items = new ArrayList();
		placeholder = context.getResources().getDrawable(R.drawable.single_bg);
	}
	
	
	/*
	 * 返回指定位置的图片
	 */
	
	public final ImageItem getItem(int position){
		
		return (ImageItem) items.get(position);
	}
	
	public final void clear() {
		synchronized (this) {
			items.clear();
		}
		notifyDataSetChanged();
	}
	
	public final synchronized void add(ImageItem itBitmap) {
		items.add(itBitmap);
	}

	public int getCount() {
		return items.size();
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// The screen size is read from the given WindowManager on the first bind and then kept.
		if (screenWidth == 0 || screenHeight == 0) {
			Display display = windowManager.getDefaultDisplay();
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
		}

		ImageViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.image_item, parent, false);
			// The size is set only when a view is inflated, since it never changes after the first
			// read. A 720 by 1280 px screen gives 237 by 401 px.
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					screenWidth / 3 - 3, screenHeight / 3 - 25));
			holder = new ImageViewHolder();
			holder.image=(ImageView) convertView.findViewById(R.id.iv_show);
			convertView.setTag(holder);
		} else {
			holder = (ImageViewHolder) convertView.getTag();
		}
		// The placeholder is set first and then replaced by the item's bitmap within the same
		// call.
		holder.image.setImageDrawable(placeholder);
		ImageItem item = (ImageItem) items.get(position);
		Bitmap bitmap = item.getBitmap();
		bitmapRefs.add(new SoftReference(bitmap));
		holder.image.setImageBitmap(item.getBitmap());
		return convertView;
	}

}

/*
 * Adapter for a grid of network thumbnails. getView reuses or inflates a cell and sizes it to
 * about a third of the screen. It then shows a placeholder, tags the image view with an ImageTag
 * of URL, position and thumbnail folder, records the URL in loadedKeys and hands the view to the
 * shared ImageDownloader singleton. The constructor points that singleton at ImageMemoryCache,
 * calls clearViews, installs this adapter's DataChangeListener and turns saving off, so the newest
 * adapter holds the downloader. syncLoadedKeys passes the collected URLs to the downloader.
 */
package com.velvivia.showimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.velvivia.showimage.app.MyApplication;
import com.velvivia.showimage.cache.Callback;
import com.velvivia.showimage.cache.ImageDownloader;
import com.velvivia.showimage.cache.ImageMemoryCache;
import com.velvivia.showimage.domain.ImageTag;
import com.velvivia.showimage.domain.StatusInfo;

import java.util.ArrayList;

/**
 * 网络图片的Adapter
 *
 */

public final class NetImageAdapter extends BaseAdapter {
    private Context context;
    private WindowManager windowManager;
    private NetImageListActivity activity;
	private ImageDownloader imageDownloader;
	private LayoutInflater inflater;
	/**
	 * Holds StatusInfo objects; a null entry gets only the placeholder.
	 */
	private ArrayList items;
	private String thumbnailDir;


	private Bitmap placeholder;

	// setup the tracking for downloaded images
	private ArrayList loadedKeys;
	private boolean firstLoad = true;

	private Callback listener = new DataChangeListener(this);

	public NetImageAdapter(NetImageListActivity activity, Context context, ArrayList items, String path,
			WindowManager windowManager) {
		super();
		this.activity = activity;
		this.context = context;
		this.items = items;
		this.loadedKeys = new ArrayList();
		this.windowManager = windowManager;

		// For example, path "abc" gives "/QCPicture/WB_Picture/.Thumbnail_pic/abc", which travels
		// inside each ImageTag.
		this.thumbnailDir = "/QCPicture/WB_Picture/.Thumbnail_pic/" + path;

		this.inflater = LayoutInflater.from(context);
		this.imageDownloader = ImageDownloader.getInstance();
		// 告诉ImageDownloader使用那个缓存来程序异步加载图片
		ImageDownloader.setCache(ImageMemoryCache.getInstance());
		imageDownloader.clearViews();
		imageDownloader.listener = listener;
		// 设置是否保存pending images
		ImageDownloader.setSaveEnabled(false);

		// Decoded once from the single_bg raw resource and shared by every cell.
		placeholder =  BitmapFactory.decodeStream(context
				.getResources().openRawResource(R.drawable.single_bg));

	}


	/**
	 * 同步下载列表
	 */
	public void syncLoadedKeys() {
		// Hands the downloader every thumbnail URL that getView has requested so far.
		ImageDownloader.setDownloadedList(loadedKeys);
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		// The thumbnail URL, as getView also uses it.
		return ((StatusInfo) items.get(position)).getThumbnailPic();
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * 异步加载图片
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		PictureViewHolder viewHolder = null;

		// A holder is created only with a freshly inflated view; recycled views carry theirs in
		// the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.image_item, parent, false);
			viewHolder = new PictureViewHolder(this );
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PictureViewHolder)convertView.getTag();
		}

		// The views are looked up again on every call, even when the holder was recycled.
		LinearLayout itemLayout = (LinearLayout) convertView
				.findViewById(R.id.LinearLayout_Item);
		viewHolder.image = (ImageView) convertView.findViewById(R.id.iv_show);
		viewHolder.progress = (ProgressBar) convertView
				.findViewById(R.id.loadingBar);
		int width = MyApplication.screenWidth;
		int height = MyApplication.screenHeight;
		// Example: a 720 x 1280 screen gives a 237 x 401 cell (720/3-3 and 1280/3-25, using
		// integer division).
		itemLayout.setLayoutParams(new AbsListView.LayoutParams((width/3)-3 , (height/3)-25));
		itemLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		convertView.setTag(viewHolder);

		ImageView imageRef = viewHolder.image;

		// 将view重置
		imageRef.setImageBitmap(placeholder);
		if (items.get(position) != null) {
			String drawableUrl = ((StatusInfo) items.get(position)).getThumbnailPic();
			// 检验tag使之能与view对号入座记住图片的适应的View
			imageRef.setTag(new ImageTag(drawableUrl, position+"" ,thumbnailDir));
			// Each URL is added once, so loadedKeys holds no duplicates; the contains check scans
			// the whole list on every call.
			if (!loadedKeys.contains(drawableUrl)) {
				loadedKeys.add(drawableUrl);
			}
			// Every bound cell calls display and then loadPendingImages.
			imageDownloader.display(drawableUrl, imageRef);
			imageDownloader.loadPendingImages();
		}

		return convertView;
	}


}

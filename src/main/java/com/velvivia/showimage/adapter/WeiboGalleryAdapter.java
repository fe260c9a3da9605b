/*
 * Feeds a gallery with one screen-sized image view per status in the list, showing a shared
 * placeholder bitmap until the downloader replaces it. Each view is tagged with an ImageTag
 * holding the picture url, the position and the cache folder, and is then queued with the shared
 * ImageDownloader. The queue is flushed at once. convertView is never reused, so every call builds
 * a new view.
 */
package com.velvivia.showimage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ProgressBar;

import com.velvivia.showimage.R;
import com.velvivia.showimage.app.MyApplication;
import com.velvivia.showimage.cache.ImageDownloader;
import com.velvivia.showimage.domain.ImageTag;
import com.velvivia.showimage.domain.StatusInfo;
import com.velvivia.showimage.view.QCImageView;

import java.util.ArrayList;

/**
 * Gallery adapter with one full-width page per Weibo status picture, loaded through
 * ImageDownloader and kept on disk under the column's original-picture folder.
 */
public final class WeiboGalleryAdapter extends BaseAdapter {

    /**
     * A raw list whose elements must be StatusInfo, because getView casts each one.
     */
    private ArrayList statusList;
    private Context context;
    private ProgressBar loadingBar;
    private String cacheDir;
    private ImageDownloader loader;
    private Bitmap placeholder;

    public WeiboGalleryAdapter(Context context, ProgressBar loadingBar, ArrayList statusList, String picDir) {
        this.context = context;
        this.loadingBar = loadingBar;
        this.statusList = statusList;
        // The column name picDir is appended, so each column caches its pictures in its own
        // folder.
        this.cacheDir = "/QCPicture/WB_Picture/Original_pic/" + picDir;
        loader = ImageDownloader.getInstance();
        // Decoded once here and shared by every page the adapter creates.
        placeholder = BitmapFactory.decodeStream(context.getResources().openRawResource(R.drawable.single_bg));
    }

    public int getCount() {
        return statusList.size();
    }

    public Object getItem(int position) {
        return statusList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        String url = ((StatusInfo) statusList.get(position)).getOriginalPic();
        // The view is sized from the static screen size in MyApplication, which must be set before
        // the gallery asks for pages.
        QCImageView imageView = new QCImageView(context, MyApplication.screenWidth, MyApplication.screenHeight);
        imageView.setLayoutParams(new Gallery.LayoutParams(
                MyApplication.screenWidth, ViewGroup.LayoutParams.FILL_PARENT));
        imageView.setImageBitmap(placeholder);
        // The position is stored as text. The tag's url matches the url passed to display, as
        // ImageDownloader requires.
        imageView.setTag(new ImageTag(url, position + "", cacheDir));
        // The downloader is a singleton, so this bar replaces any bar that another screen set
        // earlier.
        loader.progressBar = loadingBar;
        loader.display(url, imageView);
        // Flushes the queue right away, so this page starts loading without waiting for another
        // trigger.
        loader.loadPendingImages();
        return imageView;
    }
}

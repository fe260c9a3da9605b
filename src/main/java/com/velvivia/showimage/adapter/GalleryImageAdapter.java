/*
 * Feeds a Gallery one page per URL. getView builds a new QCImageView sized to the screen, shows
 * the shared placeholder, then asks the ImageLoader2 singleton to display that URL with the
 * loading bar. Item ids are positions. The list passed in is kept, not copied, so the adapter
 * reads it as it stands.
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
import com.velvivia.showimage.cache.ImageLoader2;
import com.velvivia.showimage.view.QCImageView;

import java.util.ArrayList;

/**
 * Gallery adapter with one full-width page per picture URL, loaded through ImageLoader2 while the
 * loading bar shows.
 */
public final class GalleryImageAdapter extends BaseAdapter {

    private ArrayList urls;
    private Context context;
    private ProgressBar loadingBar;
    private ImageLoader2 loader;
    private Bitmap placeholder;

    public GalleryImageAdapter(Context context, ProgressBar loadingBar, ArrayList urls) {
        this.context = context;
        this.loadingBar = loadingBar;
        this.urls = urls;
        loader = ImageLoader2.getInstance();
        // Decoded once per adapter and shared by every page.
        placeholder = BitmapFactory.decodeStream(context.getResources().openRawResource(R.drawable.single_bg));
    }

    public int getCount() {
        return urls.size();
    }

    public Object getItem(int position) {
        return urls.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused; every call builds a new full-width view.
        QCImageView imageView = new QCImageView(context, MyApplication.screenWidth, MyApplication.screenHeight);
        imageView.setLayoutParams(new Gallery.LayoutParams(
                MyApplication.screenWidth, ViewGroup.LayoutParams.FILL_PARENT));
        imageView.setImageBitmap(placeholder);
        // The view already shows the placeholder, so it has an image while the loader works.
        loader.display((String) urls.get(position), imageView, loadingBar);
        return imageView;
    }
}

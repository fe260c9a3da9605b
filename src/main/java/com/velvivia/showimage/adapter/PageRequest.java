/*
 * Supplies grid cells for a list of FileItem albums. Each cell is sized to about a third of the
 * screen, hides the count label, shows the placeholder, and is tagged with an ImageTag of the
 * preview URL, its position and the folder. Then ImageDownloader.display and loadPendingImages run
 * for it. The placeholder is decoded once per adapter.
 */
package com.velvivia.showimage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvivia.showimage.R;
import com.velvivia.showimage.app.MyApplication;
import com.velvivia.showimage.cache.ImageDownloader;
import com.velvivia.showimage.domain.FileItem;
import com.velvivia.showimage.domain.ImageTag;

import java.util.ArrayList;

/**
 * Grid of a cartoon's albums (FileItem): the preview, resource base URL plus preview map, loads
 * through the shared ImageDownloader and is kept on disk under the cartoon's folder.
 */
public final class PageRequest extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList items;
    private String dirPath;
    private Bitmap placeholder;
    private ImageDownloader loader;

    public PageRequest(Context context, ArrayList albums, String dirPath) {
        this.inflater = LayoutInflater.from(context);
        this.items = albums;
        this.dirPath = dirPath;
        this.placeholder = BitmapFactory.decodeStream(context.getResources().openRawResource(R.drawable.single_bg));
        this.loader = ImageDownloader.getInstance();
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

    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused; only a null convertView inflates dir_item.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dir_item, null);
        }
        // Three columns: width is a third of the screen minus 3, height a third minus 25. Example:
        // a 720x1280 screen gives 720/3-3 = 237 by 1280/3-25 = 401.
        int width = MyApplication.screenWidth / 3 - 3, height = MyApplication.screenHeight / 3 - 25;
        ((FrameLayout) convertView.findViewById(R.id.ll_dir_item)).setLayoutParams(new AbsListView.LayoutParams(width, height));
        ImageView image = (ImageView) convertView.findViewById(R.id.iv_dir_image);
        image.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        // The count label is hidden for albums.
        convertView.findViewById(R.id.tv_image_num).setVisibility(View.GONE);
        FileItem album = (FileItem) items.get(position);
        // The preview URL is the id followed by the type. For a recycled cell, the new tag and the
        // placeholder replace the previous album's before loading starts.
        String url = album.getId() + album.getType();
        // The position is stored in the tag as a string.
        image.setTag(new ImageTag(url, position + "", dirPath));
        image.setImageBitmap(placeholder);
        loader.display(url, image);
        // Called on every getView, right after this cell's display call.
        loader.loadPendingImages();
        ((TextView) convertView.findViewById(R.id.tv_dir_name)).setText(album.getName());
        return convertView;
    }
}

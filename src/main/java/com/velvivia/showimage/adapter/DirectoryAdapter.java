/*
 * Binds a list of PicInfo entries to fixed-size grid cells, each showing a name and a preview
 * image handed to the shared ImageDownloader. The constructor changes that downloader's global
 * cache and save settings, so they hold for every other user of it too. Each bind shows a decoded
 * placeholder, records the preview path in seenPaths and passes the path to the downloader. The
 * HOT, VIP or free badge comes from the adapter-wide tagLabel, and the badge area is hidden for
 * entries that YjfRecordDao already holds a record of.
 */
package com.velvivia.showimage.adapter;

import android.content.Context;
import android.content.res.Resources;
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
import com.velvivia.showimage.cache.ServerApi;
import com.velvivia.showimage.cache.ImageDownloader;
import com.velvivia.showimage.cache.ImageMemoryCache;
import com.velvivia.showimage.app.MyApplication;
import com.velvivia.showimage.db.YjfRecordDao;
import com.velvivia.showimage.domain.ImageTag;
import com.velvivia.showimage.domain.PicInfo;

import java.util.ArrayList;

public final class DirectoryAdapter extends BaseAdapter {

    private Resources resources;
    private LayoutInflater inflater;
    private ArrayList items;
    private Bitmap placeholder;
    /**
     * Public, and grows by one entry for each path not bound before.
     */
    public ArrayList seenPaths;
    private String category;
    private String tagLabel;
    private ImageDownloader loader;
    private int screenWidth;
    private int screenHeight;
    private YjfRecordDao yjfRecordDao;

    public DirectoryAdapter(Context context, ArrayList directoryItems,
                            String category, String tagLabel) {

        this.items = directoryItems;
        this.resources = context.getResources();
        this.inflater = LayoutInflater.from(context);
        // Decoded once and set on each image view before that view is handed to the downloader.
        this.placeholder = BitmapFactory.decodeStream(context.getResources().openRawResource(R.drawable.single_bg));
        this.seenPaths = new ArrayList();
        this.category = category;
        this.tagLabel = tagLabel;
        this.loader = ImageDownloader.getInstance();
        // These are static settings, so they apply to ImageDownloader as a whole and not just to
        // this adapter.
        ImageDownloader.setCache(ImageMemoryCache.getInstance());
        ImageDownloader.setSaveEnabled(true);
        this.yjfRecordDao = new YjfRecordDao(context);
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
    public View getView(int pos, View convertView, ViewGroup parent) {
        final int position = pos;

        DirectoryViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dir_item, null);
            holder = new DirectoryViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (DirectoryViewHolder) convertView.getTag();

        }

        holder.image = (ImageView) convertView.findViewById(R.id.iv_dir_image);
        holder.count = (TextView) convertView.findViewById(R.id.tv_image_num);
        holder.name = (TextView) convertView.findViewById(R.id.tv_dir_name);
        holder.frame = (FrameLayout) convertView.findViewById(R.id.ll_dir_item);
        holder.tagIcon = (ImageView) convertView.findViewById(R.id.iv_tag);
        // The screen size is taken from MyApplication on the first bind and kept afterwards.
        if (screenWidth == 0 || screenHeight == 0) {
            screenWidth = MyApplication.screenWidth;
            screenHeight = MyApplication.screenHeight;
        }
        holder.count.setVisibility(View.GONE);
        // Cells are a third of the screen less a margin: a 720 by 1280 px screen gives 237 by 401
        // px.
        holder.frame.setLayoutParams(new AbsListView.LayoutParams(
                screenWidth / 3 - 3, screenHeight / 3 - 25));
        holder.image.setLayoutParams(new LinearLayout.LayoutParams(
                screenWidth / 3 - 3, screenHeight / 3 - 25));
        PicInfo picInfo = (PicInfo) items.get(position);

        // The badge depends only on tagLabel, so every cell in this adapter gets the same one. HOT
        // wins over VIP, and anything else means free.
        if (ServerApi.isYjfEnabled()) {
            if (tagLabel != null) {
                if(tagLabel.contains("HOT")) {
                    convertView.findViewById(R.id.rl_tag).setVisibility(View.VISIBLE);
                    holder.tagIcon.setVisibility(View.VISIBLE);
                    holder.tagIcon.setImageResource(R.drawable.hot);
                }else if(tagLabel.contains("VIP")) {
                    convertView.findViewById(R.id.rl_tag).setVisibility(View.VISIBLE);
                    holder.tagIcon.setVisibility(View.VISIBLE);
                    holder.tagIcon.setImageResource(R.drawable.vip);
                }else {
                    convertView.findViewById(R.id.rl_tag).setVisibility(View.VISIBLE);
                    holder.tagIcon.setVisibility(View.VISIBLE);
                    holder.tagIcon.setImageResource(R.drawable.free);
                }
            }
        }
        // INVISIBLE hides the badge area while keeping its space in the layout.
        if (yjfRecordDao.hasRecord(picInfo.getId())) {
            convertView.findViewById(R.id.rl_tag).setVisibility(View.INVISIBLE);
        }

        // The preview path is the resource base URL followed by the preview map name. It is stored
        // on the view's tag together with the position and the category.
        String path = picInfo.getResFileUrl() + picInfo.getPreviewMap();
        holder.image.setTag(new ImageTag(path, position + "", category));
        holder.image.setImageBitmap(this.placeholder);

        // The linear search keeps seenPaths free of duplicates.
        if (!this.seenPaths.contains(path)) {
            seenPaths.add(path);
        }

        loader.display(path, holder.image);
        loader.loadPendingImages();
        // The count view was set GONE above, so this text is not shown.
        holder.count.setText(picInfo.getProductCount());
        String dirName = ((PicInfo) items.get(position)).getName();
        holder.name.setMaxEms(12);
        holder.name.setText(dirName);
        return convertView;
    }

}

/*
 * Shows ImageItem entries in a grid, using the same dir_item layout and DirViewHolder as the
 * folder list, with each item's title under its image. getView fills a holder only when it
 * inflates a new view. On every call it sizes the cell to a third of the screen, tags the image
 * with its path and position, and hands the path to the shared ImageLoader.
 */
package com.velvivia.showimage.adapter;

import android.content.Context;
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
import com.velvivia.showimage.cache.ImageLoader;
import com.velvivia.showimage.app.MyApplication;
import com.velvivia.showimage.domain.ImageItem;
import com.velvivia.showimage.domain.ImageTag;

import java.util.ArrayList;

public final class ImageListAdapter extends BaseAdapter
{

  /**
   * Holds ImageItem objects; getView casts each entry to that type.
   */
  private ArrayList items;

  private ImageLoader loader;

  private LayoutInflater inflater;

  /**
   * 屏幕宽度，根据这个宽度确定imagview大小
   */
  private int screenWidth;

  /**
   * 屏幕高度，根据这个高度确定imagview大小
   */
  private int screenHeight;

  private Context context;

  public ImageListAdapter(Context context, ArrayList items)
  {
    this.context = context;
    this.items = items;
    this.inflater = LayoutInflater.from(context);
    this.loader = ImageLoader.getInstance(context);
  }

  @Override
  public final int getCount()
  {
    return this.items.size();
  }

  @Override
  public final Object getItem(int position)
  {
    return this.items.get(position);
  }

  @Override
  public final long getItemId(int position)
  {
    return position;
  }

  @Override
  public final View getView(final int position, View convertView, ViewGroup parent)
  {
    if (convertView == null)
    {
      convertView = this.inflater.inflate(R.layout.dir_item, null);
      DirViewHolder holder = new DirViewHolder();
      holder.imageView = (ImageView) convertView.findViewById(R.id.iv_dir_image);
      holder.countText = (TextView) convertView.findViewById(R.id.tv_image_num);
      holder.nameText = (TextView) convertView.findViewById(R.id.tv_dir_name);
      holder.frameLayout = (FrameLayout) convertView.findViewById(R.id.ll_dir_item);
      holder.countText.setVisibility(View.GONE);//不显示
      convertView.setTag(holder);
    }
    DirViewHolder holder = (DirViewHolder) convertView.getTag();
    
    // Screen size is copied from MyApplication on the first call that finds either value zero and
    // is kept after that.
    if (this.screenWidth == 0 || this.screenHeight == 0)
    {
      this.screenWidth = MyApplication.screenWidth;
      this.screenHeight = MyApplication.screenHeight;
    }
    // On a 720 by 1280 screen this gives 235 by 401 pixels (720/3-5, 1280/3-25).
    holder.frameLayout.setLayoutParams(new AbsListView.LayoutParams(screenWidth/3-5, screenHeight/3-25));
    holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth/3-5, screenHeight/3-25));
    ImageItem item = (ImageItem) this.items.get(position);
    String urlStr = item.getPath();
    holder.imageView.setTag(new ImageTag(urlStr,position+"",""));
    // With a null path no load starts, so a recycled cell keeps whatever bitmap it last showed.
    if(urlStr!=null){
      this.loader.display(urlStr, holder.imageView); 
    }
    holder.nameText.setText(item.getTitle());
    return convertView;
  }
}

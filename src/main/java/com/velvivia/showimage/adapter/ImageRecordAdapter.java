/*
 * Shows recently viewed records as image cells whose width depends on how many records there are.
 * Each getView inflates a fresh net_dir_item view, sizes it, and picks a loader by the record's
 * viewed type. Local records go straight to FileImageLoader, and remote ones go through
 * RemoteImageLoader, which reads a folder from JSON. The remaining type has a file name cut out of
 * the record URI first. Screen size is copied from MyApplication's static fields on first use.
 */
package com.velvivia.showimage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvivia.showimage.R;
import com.velvivia.showimage.cache.FileUtil2;
import com.velvivia.showimage.app.MyApplication;
import com.velvivia.showimage.domain.RecentViewedRecord;
import com.velvivia.showimage.loader.FileImageLoader;
import com.velvivia.showimage.loader.RemoteImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class ImageRecordAdapter extends ArrayAdapter
{
  /**
   * The same list passed to the ArrayAdapter superclass, cast to ArrayList; getCount and getItem
   * read it directly.
   */
  private ArrayList items;

  private Bitmap placeholder;

  private View template;

  private LayoutInflater inflater;

  private Context context;

  /**
   * 屏幕宽度，根据这个宽度确定imagview大小
   */
  private int screenWidth;

  /**
   * 屏幕高度，根据这个高度确定imagview大小
   */
  private int screenHeight;

  public ImageRecordAdapter(Context context, List list)
  {
    super(context, R.layout.net_dir_item, list);
    this.items = ((ArrayList) list);
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    // 得到需要添加的的各种布局模板
    this.template = this.inflater.inflate(R.layout.net_dir_item, null);
    placeholder = BitmapFactory.decodeStream(context.getResources()
        .openRawResource(R.drawable.single_bg));
  }

  @Override
  public final int getCount()
  {
    return this.items.size();
  }
  
  @Override
  public final Object getItem(int position)
  {
    // Returns null for a null or empty list instead of indexing into it.
    if ((this.items != null) && (this.items.size() != 0))
      return this.items.get(position);
    return null;
  }

  @Override
  public final long getItemId(int position)
  {
    return position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    
    if (this.screenWidth == 0 || this.screenHeight == 0)
    {
      this.screenWidth = MyApplication.screenWidth;
      this.screenHeight = MyApplication.screenHeight;
    }
    // convertView is ignored and a new view is inflated on every call, so no cell state carries
    // over between binds.
    convertView = this.inflater.inflate(
        R.layout.net_dir_item, null);
    ImageView imageView = (ImageView) convertView
        .findViewById(R.id.iv_dir_image);
    TextView countText = (TextView) convertView
        .findViewById(R.id.tv_image_num);
    // Default size, half the screen wide and a third high, which stays in force for five or more
    // records.
    convertView.setLayoutParams(new AbsListView.LayoutParams(
        screenWidth / 2, screenHeight / 3));

    imageView.setLayoutParams(new LinearLayout.LayoutParams(
        screenWidth / 2, screenHeight / 3));
    // Width shrinks as records are added: 1 record gives half, 2 a quarter and 3 a sixth of the
    // width, all a third of the height; 4 gives a quarter of the width and a sixth of the height.
    // On 1080 by 1920 with 3 records each cell is 180 by 640.
    switch (this.items.size())
    {
    case 1:
      convertView.setLayoutParams(new AbsListView.LayoutParams(
          screenWidth / 2, screenHeight / 3));

      imageView.setLayoutParams(new LinearLayout.LayoutParams(
          screenWidth / 2, screenHeight / 3));
      break;
    case 2:
      convertView.setLayoutParams(new AbsListView.LayoutParams(
          screenWidth / 4, screenHeight / 3));

      imageView.setLayoutParams(new LinearLayout.LayoutParams(
          screenWidth / 4, screenHeight / 3));
      break;
    case 3:
      convertView.setLayoutParams(new AbsListView.LayoutParams(
          screenWidth / 6, screenHeight / 3));

      imageView.setLayoutParams(new LinearLayout.LayoutParams(
          screenWidth / 6, screenHeight / 3));
      break;
    case 4:
      convertView.setLayoutParams(new AbsListView.LayoutParams(
          screenWidth / 4, screenHeight / 6));

      imageView.setLayoutParams(new LinearLayout.LayoutParams(
          screenWidth / 4, screenHeight / 6));
      break;
    default:
      break;
    }
    countText.setVisibility(View.GONE);
    // An empty list shows only the placeholder.
    if (this.items.size() == 0)
    {
      imageView.setImageBitmap(placeholder);
    }
    else
    {
      RecentViewedRecord record = (RecentViewedRecord) this.items.get(position);
      String viewType = record.getViewedType();//获得图片来源
      // A type matching none of the four branches starts no load.
      if(viewType.equals("WEIBO_VIEW_RECORD"))
      {
        String s = record.getUri();
        // Expects a '|' and a later '&' in the URI: the file name is the text between the first
        // '|' and the first '&', so 'a|b.jpg&c' gives 'b.jpg', which is then looked up in a fixed
        // folder under the SD card path.
        String mid = s.substring(0,s.lastIndexOf("|"));
        String picurl = s.substring(s.indexOf("|")+1,s.indexOf("&"));
        String imagePath=FileUtil2.getSdcardPath()+"/QCPicture/WB_Picture/Original_pic" +"/"+picurl;
        new FileImageLoader(imageView).load(imagePath);
      }
      else if(viewType.equals("PRETTYPIC_VIEW_RECORD"))
      {
        // For both remote types the URI is handed to RemoteImageLoader, which parses it as JSON
        // with a "dir" field.
        String imageUrl= record.getUri();
        new RemoteImageLoader(imageView).load(imageUrl);
      }
      else if(viewType.equals("CARTOONPIC_VIEW_RECORD"))
      {
        String imageUrl= record.getUri();
        new RemoteImageLoader(imageView).load(imageUrl);
      }
      else if(viewType.equals("LOCAL_ALL_VIEW_RECORD"))
      {
        // Here the URI is used as a local path unchanged.
        String imageUrl= record.getUri();
        new FileImageLoader(imageView).load(imageUrl);
      }
    }
    return convertView;
  }
}

/*
 * Lists folders as grid cells, each showing the folder name and, when the folder's first entry is
 * a file, that file's image through the shared ImageLoader. getView reuses a DirViewHolder kept in
 * the view's tag and stores the bound path there, so a repeat bind can skip the rebuild. Cells are
 * a third of the screen in each direction, using the screen size copied from MyApplication's
 * static fields on the first bind that finds it zero.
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
import com.velvivia.showimage.cache.ImageLoader;
import com.velvivia.showimage.app.MyApplication;
import com.velvivia.showimage.domain.ImageTag;

import java.io.File;
import java.util.ArrayList;

public final class DirListAdapter extends BaseAdapter
{

  /**
   * Folder paths as Strings; getItem and getView cast each entry to String.
   */
  private ArrayList items;

  private ImageLoader loader;

  /**
   * Absolute path of the first entry of the most recently rebuilt folder cell, overwritten on
   * every rebuild.
   */
  private String currentPath;

  private LayoutInflater inflater;

  /**
   * Decoded once in the constructor and shared by every cell as the image shown before, or instead
   * of, a loaded one.
   */
  private Bitmap placeholder;

  /**
   * 屏幕宽度，根据这个宽度确定imagview大小
   */
  private int screenWidth;

  /**
   * 屏幕高度，根据这个高度确定imagview大小
   */
  private int screenHeight;

  private Context context;

  public DirListAdapter(Context context, ArrayList items)
  {
    this.context = context;
    this.items = items;
    this.inflater = LayoutInflater.from(context);
    this.loader = ImageLoader.getInstance(context);
    this.placeholder = BitmapFactory.decodeStream(context.getResources()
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
    return (String) this.items.get(position);
  }

  @Override
  public final long getItemId(int position)
  {
    return position;
  }

  @Override
  public final View getView(final int position, View convertView,
      ViewGroup parent)
  {
    DirViewHolder holder = null;
    if (convertView == null)
    {
      convertView = this.inflater.inflate(R.layout.dir_item, null);
      holder = new DirViewHolder();
      convertView.setTag(holder);
    }
    else
    {
      holder = (DirViewHolder) convertView.getTag();
    }
    // Child views are looked up again on every call, new or reused, so the holder only carries the
    // path from one bind to the next.
    holder.imageView = (ImageView) convertView.findViewById(R.id.iv_dir_image);
    holder.countText = (TextView) convertView.findViewById(R.id.tv_image_num);
    holder.nameText = (TextView) convertView.findViewById(R.id.tv_dir_name);
    holder.frameLayout=(FrameLayout) convertView.findViewById(R.id.ll_dir_item);
    holder.countText.setVisibility(View.GONE);

    // This compares references, not equals. The cell is rebuilt unless this same view last showed
    // this same String object, so only a repeated bind of one item to one view is skipped.
    if (items.get(position) != holder.path)
    {
      holder.path=(String) this.items.get(position);
      if (this.screenWidth == 0 || this.screenHeight == 0)
      {
        this.screenWidth = MyApplication.screenWidth;
        this.screenHeight = MyApplication.screenHeight;
      }
      // The cell and its image get the same size; on a 1080 by 1920 screen that is 355 by 615
      // pixels (1080/3-5, 1920/3-25).
      holder.frameLayout.setLayoutParams(new AbsListView.LayoutParams(screenWidth/3-5, screenHeight/3-25));
      holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth/3-5,
          screenHeight/3-25));   
      holder.imageView.setImageBitmap(placeholder);
      File folder = new File((String) this.items.get(position));
      holder.nameText.setText(folder.getName());
      holder.countText.setVisibility(View.GONE);
      // listFiles gives null for a missing or unreadable folder and an empty array for an empty
      // one; both leave the placeholder set above. Only the first entry is checked, and
      // File.listFiles promises no order.
      File[] files = folder.listFiles();
      if (files != null && files.length != 0)
        {
          File file = files[0];
          currentPath = file.getAbsolutePath();
          if (file.isFile())
          {
            holder.imageView.setTag(new ImageTag(currentPath,position+"",""));
            this.loader.display(currentPath, holder.imageView);
            // The count includes every entry, subfolders too, and stays hidden because countText
            // was set to GONE above.
            holder.countText.setText("("+files.length+")");
          }
          else
          {
            holder.imageView.setImageBitmap(placeholder);
          }
        }
    }
   
    return convertView;
  }
}

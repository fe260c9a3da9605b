package com.velvivia.showimage.adapter;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * ViewHolder用来缓存图片目录真实目录内图片信息，提高性能
 * 
 */
final class DirViewHolder
{
  /**
   * Views of one dir_item cell. DirListAdapter stores them as the view tag and refills them on
   * every bind.
   */
  FrameLayout frameLayout;
  
  ImageView imageView;

  TextView countText;

  TextView nameText;

  /** The folder this cell was last bound to. */
  String path;
}

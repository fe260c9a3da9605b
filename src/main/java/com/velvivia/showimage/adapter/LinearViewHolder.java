/*
 * Groups one LinearLayout container and one ImageView in a package-private holder.
 */
package com.velvivia.showimage.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * ViewHolder用来缓存图片目录真实目录内图片信息，提高性能
 * 
 */
final class LinearViewHolder
{
  LinearLayout container;

  ImageView imageView;
}

/*
 * Shows an image described by a JSON string: load starts a JsonDirThread that fills path, then
 * ImageHandler passes path and imageView to a new FileImageLoader.
 */
package com.velvivia.showimage.loader;

import android.os.Handler;
import android.widget.ImageView;

import com.velvivia.showimage.cache.TaskExecutor;
import com.velvivia.showimage.app.MyApplication;

public final class RemoteImageLoader
{
  private TaskExecutor executor;

  String path;

  ImageView imageView;

  Handler handler = new ImageHandler(this);

  public RemoteImageLoader(ImageView view)
  {
    this.imageView = view;
    this.executor = MyApplication.getTaskExecutor();
  }

  public final void load(String json)
  {
    new JsonDirThread(this, json).start();
  }
}
